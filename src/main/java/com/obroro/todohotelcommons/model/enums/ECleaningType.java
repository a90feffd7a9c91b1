/*
 * Cleaning types whose 1-based numeric codes are tied to declaration order.
 */
package com.obroro.todohotelcommons.model.enums;

public enum ECleaningType {
    CHECKOUT_HEAVY, DIRTY_HEAVY, CHECKOUT_LIGHT, DIRTY_LIGHT, ARRANGEMENT;

    /** Código numérico do tipo (1 a 5, na ordem da declaração), usado nos formulários e filtros. */
    public int getValue() {
        return ordinal() + 1;
    }

    public static ECleaningType valueOf(int value) {
        // Values outside 1 to 5 throw ArrayIndexOutOfBoundsException, and reordering the constants
        // changes every code.
        return values()[value - 1];
    }
}
