package com.obroro.todohotelcommons.util;

import java.util.LinkedHashSet;
import java.util.Set;

public class JInputUtils {

    /** Os itens de um texto separado por vírgulas, sem espaços nem repetições, na ordem digitada. */
    public static Set<String> parseInputToSet(String input) {
        Set<String> items = new LinkedHashSet<>();
        for (String item : input.split(",")) {
            if (!item.trim().isEmpty()) {
                items.add(item.trim());
            }
        }
        return items;
    }
}
