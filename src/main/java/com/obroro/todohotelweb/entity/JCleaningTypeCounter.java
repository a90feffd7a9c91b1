/*
 * Counts, for one distribution, how many rooms fall into each cleaning type. The five fields are
 * independent ints that start at 0. No totals are worked out here; JUserCleaningTypeCounter adds
 * those per user.
 */
package com.obroro.todohotelweb.entity;

import java.io.Serializable;

/**
 * Quantidade de quartos de cada tipo de limpeza numa distribuição.
 */
public class JCleaningTypeCounter implements Serializable {

    /**
     * The arrangement count; arrangements are kept out of the dirty total in the subclass.
     */
    private int arrangement;
    private int checkoutHeavy;
    private int checkoutLight;
    private int dirtyHeavy;
    private int dirtyLight;

    public int getArrangement() {
        return arrangement;
    }

    public void setArrangement(int arrangement) {
        this.arrangement = arrangement;
    }

    public int getCheckoutHeavy() {
        return checkoutHeavy;
    }

    public void setCheckoutHeavy(int checkoutHeavy) {
        this.checkoutHeavy = checkoutHeavy;
    }

    public int getCheckoutLight() {
        return checkoutLight;
    }

    public void setCheckoutLight(int checkoutLight) {
        this.checkoutLight = checkoutLight;
    }

    public int getDirtyHeavy() {
        return dirtyHeavy;
    }

    public void setDirtyHeavy(int dirtyHeavy) {
        this.dirtyHeavy = dirtyHeavy;
    }

    public int getDirtyLight() {
        return dirtyLight;
    }

    public void setDirtyLight(int dirtyLight) {
        this.dirtyLight = dirtyLight;
    }
}
