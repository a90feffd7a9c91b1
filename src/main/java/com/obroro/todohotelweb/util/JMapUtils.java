/*
 * Map lookup returning a fallback when the key is missing or maps to null; the fallback is never
 * stored.
 */
package com.obroro.todohotelweb.util;

import java.util.Map;

public class JMapUtils {

    public static <K, V> V getValueOrElse(Map<K, V> map, K key, V defaultValue) {
        V v = map.get(key);
        if (!map.containsKey(key) || v == null) {
            return defaultValue;
        }
        return v;
    }
}
