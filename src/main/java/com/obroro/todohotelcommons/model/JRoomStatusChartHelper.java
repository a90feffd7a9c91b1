/*
 * Counts rooms per status name for charts. The constructor seeds every cleaning and occupancy enum
 * name with zero, and add accumulates amounts into those maps. LinkedHashMap keeps the enum
 * declaration order, followed by any extra name in the order it first arrives.
 */
package com.obroro.todohotelcommons.model;

import com.obroro.todohotelcommons.model.enums.EOccupationStatus;
import com.obroro.todohotelcommons.model.enums.ERoomCleaningStatus;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Quantos quartos há em cada status de limpeza e em cada status de ocupação (todos os status,
 * com zero quando não há quarto), pelo nome do status.
 */
public class JRoomStatusChartHelper {

    private final Map<String, Long> cleaningStatus = new LinkedHashMap<>();
    private final Map<String, Long> occupationStatus = new LinkedHashMap<>();

    public JRoomStatusChartHelper() {
        for (ERoomCleaningStatus status : ERoomCleaningStatus.values()) {
            cleaningStatus.put(status.name(), 0L);
        }
        for (EOccupationStatus status : EOccupationStatus.values()) {
            occupationStatus.put(status.name(), 0L);
        }
    }

    /** Soma quartos com esse par de status; um status nulo não é contado. */
    public void add(String cleaning, String occupation, long amount) {
        if (cleaning != null) {
            // merge sums into the existing count, so adding 3 and then 2 for the same name gives
            // 5, while a name outside the enum gets a new entry of its own.
            cleaningStatus.merge(cleaning, amount, Long::sum);
        }
        if (occupation != null) {
            occupationStatus.merge(occupation, amount, Long::sum);
        }
    }

    /**
     * Returns the map itself, so changes made by the caller alter the counts.
     */
    public Map<String, Long> getCleaningStatus() {
        return cleaningStatus;
    }

    public Map<String, Long> getOccupationStatus() {
        return occupationStatus;
    }
}
