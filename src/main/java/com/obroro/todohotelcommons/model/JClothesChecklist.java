package com.obroro.todohotelcommons.model;

import java.math.BigDecimal;

/**
 * Item de rouparia, com o seu preço.
 */
public class JClothesChecklist extends JChecklistItem {

    private BigDecimal price;

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }
}
