/*
 * Cleaning checklist item whose only addition is a period in milliseconds, which defaults to
 * DAILY.
 */
package com.obroro.todohotelcommons.model;

/**
 * Item do checklist de limpeza. O período é o tempo, em milissegundos, entre duas conferências do
 * item: DAILY para todo dia, N dias menos DAILY para a cada N dias, ou -1 para só no checkout.
 */
public class JCleaningChecklist extends JChecklistItem {

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, and the 24L keeps the product in long arithmetic. For
     * example, every 3 days is 3 * 86,400,000 - DAILY = 259,199,999.
     */
    public static final long ONE_DAY_MILLISECONDS = 24L * 60 * 60 * 1000;
    /** Período do item diário: 1 ms, o item vence a cada limpeza. */
    public static final long DAILY = 1L;

    private Long period = DAILY;

    public Long getPeriod() {
        return period;
    }

    public void setPeriod(Long period) {
        this.period = period;
    }
}
