/*
 * Adds the replenished quantity to the ticket link and description inherited from JItemTicket; the
 * quantity is an int that reads 0 until set.
 */
package com.obroro.todohotelcommons.model;

/**
 * Item do frigobar reposto pela camareira num ticket de limpeza, com a quantidade reposta.
 */
public class JMinibarChecklistTicket extends JItemTicket {

    private int replacementQuantity;

    public int getReplacementQuantity() {
        return replacementQuantity;
    }

    public void setReplacementQuantity(int replacementQuantity) {
        this.replacementQuantity = replacementQuantity;
    }
}
