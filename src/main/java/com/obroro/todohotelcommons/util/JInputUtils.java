/*
 * Parses typed room lists into an ordered, duplicate-free set of room labels, expanding numeric
 * ranges.
 */
package com.obroro.todohotelcommons.util;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Leitura do que o usuário digita nas telas.
 */
public final class JInputUtils {

    private JInputUtils() {
    }

    /**
     * Os quartos de uma lista digitada, na ordem dada e sem repetição: números separados por
     * vírgulas ou espaços e faixas como "101-105" (de 101 a 105). Uma faixa que não é de números
     * lança NumberFormatException; uma faixa invertida ou uma lista vazia, IllegalArgumentException.
     */
    public static Set<String> parseInputToSet(String input) {
        Set<String> rooms = new LinkedHashSet<>();
        // Spaces around dashes are removed first so "101 - 103" stays one item; e.g. " 101 - 103,
        // 105 105" splits into 101-103, 105 and 105, giving 101, 102, 103, 105.
        for (String item : input.trim().replaceAll("\\s*-\\s*", "-").split("[,\\s]+")) {
            int dash = item.indexOf('-');
            if (dash < 0) {
                // A leading separator yields an empty first item, skipped here; single items are
                // kept as text and not checked to be numbers.
                if (!item.isEmpty()) {
                    rooms.add(item);
                }
                continue;
            }
            // Text before the first dash and after it must each parse as a long, so "-5" or
            // "1-2-3" throws NumberFormatException.
            long first = Long.parseLong(item.substring(0, dash));
            long last = Long.parseLong(item.substring(dash + 1));
            if (first > last) {
                throw new IllegalArgumentException("Faixa de quartos invertida: " + item);
            }
            for (long number = first; number <= last; number++) {
                // Range numbers are stored without leading zeros: "01-02" gives "1" and "2".
                rooms.add(String.valueOf(number));
            }
        }
        if (rooms.isEmpty()) {
            throw new IllegalArgumentException("Nenhum quarto informado.");
        }
        return rooms;
    }
}
