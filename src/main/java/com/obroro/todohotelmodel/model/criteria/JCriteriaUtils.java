/*
 * Starts a criteria map: every call returns a new JMapBuilder, keyed by the Long constants of the
 * criteria classes, with the filter value stored as each entry's value.
 */
package com.obroro.todohotelmodel.model.criteria;

import com.obroro.todohotelcommons.util.JMapBuilder;

/**
 * Critérios de consulta montados em uma expressão: builder().put(chave, valor).build().
 */
public final class JCriteriaUtils {

    private JCriteriaUtils() {
    }

    public static JMapBuilder<Long, Object> builder() {
        return new JMapBuilder<>();
    }
}
