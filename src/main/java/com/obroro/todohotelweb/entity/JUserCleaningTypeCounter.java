/*
 * Adds the user and three totals to the per-type counts it inherits. The totals are stored as set,
 * not worked out from the counts, so whoever fills them must keep them in step; as the class
 * comment says, the dirty total is checkout plus occupied and leaves arrangements out.
 */
package com.obroro.todohotelweb.entity;

import com.obroro.todohotelcommons.model.JUser;

/**
 * Quantidades de uma camareira na distribuição: por tipo de limpeza, os subtotais de checkout e de
 * ocupados e o total de sujos (checkout mais ocupados; arrumações fora).
 */
public class JUserCleaningTypeCounter extends JCleaningTypeCounter {

    /**
     * The room maid these counts belong to.
     */
    private JUser user;
    private int subTotalCheckout;
    private int subTotalOccupied;
    /**
     * For example, a subtotal of 4 checkouts and 6 occupied gives 10, whatever the arrangement
     * count is.
     */
    private int totalDirty;

    public JUser getUser() {
        return user;
    }

    public void setUser(JUser user) {
        this.user = user;
    }

    public int getSubTotalCheckout() {
        return subTotalCheckout;
    }

    public void setSubTotalCheckout(int subTotalCheckout) {
        this.subTotalCheckout = subTotalCheckout;
    }

    public int getSubTotalOccupied() {
        return subTotalOccupied;
    }

    public void setSubTotalOccupied(int subTotalOccupied) {
        this.subTotalOccupied = subTotalOccupied;
    }

    public int getTotalDirty() {
        return totalDirty;
    }

    public void setTotalDirty(int totalDirty) {
        this.totalDirty = totalDirty;
    }
}
