/*
 * Builds an insertion-ordered map through chained put calls; a repeated key replaces its value but
 * keeps its first position.
 */
package com.obroro.todohotelcommons.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Monta um mapa em uma expressão, na ordem das chaves (os dados enviados aos aparelhos, os
 * critérios das consultas).
 */
public class JMapBuilder<K, V> {

    private final Map<K, V> map = new LinkedHashMap<>();

    public JMapBuilder() {
    }

    public JMapBuilder(K key, V value) {
        map.put(key, value);
    }

    public JMapBuilder<K, V> put(K key, V value) {
        map.put(key, value);
        return this;
    }

    /**
     * Returns the builder's own map, not a copy, so later put calls on the builder still change
     * it.
     */
    public Map<K, V> build() {
        return map;
    }
}
