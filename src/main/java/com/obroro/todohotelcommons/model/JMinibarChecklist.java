/*
 * Minibar item with a default quantity that is stored as an int and starts at 0, read through an
 * Integer getter and set with an int.
 */
package com.obroro.todohotelcommons.model;

/**
 * Item do frigobar, com a quantidade que o frigobar deve ter.
 */
public class JMinibarChecklist extends JChecklistItem {

    private int defaultQuantity;

    public Integer getDefaultQuantity() {
        return defaultQuantity;
    }

    public void setDefaultQuantity(int defaultQuantity) {
        this.defaultQuantity = defaultQuantity;
    }
}
