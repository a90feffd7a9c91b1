/*
 * Daily correction for one clothes item's total, which is added to the sum the maids appointed.
 */
package com.obroro.todohotelcommons.model;

/**
 * Ajuste do total de um item de rouparia num dia: a quantidade somada ao que as camareiras
 * apontaram. A data é o início do dia mais 1 ms.
 */
public class JClothesTotalAjustment extends JEntity {

    private JClothesChecklist clothesChecklist;
    /**
     * Stored as the start of the day plus 1 ms, so a day starting at M is stored as M + 1. An
     * exact comparison against the bare start of day M does not match.
     */
    private Long ajustmentDate;
    private Integer quantity;

    public JClothesChecklist getClothesChecklist() {
        return clothesChecklist;
    }

    public void setClothesChecklist(JClothesChecklist clothesChecklist) {
        this.clothesChecklist = clothesChecklist;
    }

    public Long getAjustmentDate() {
        return ajustmentDate;
    }

    public void setAjustmentDate(Long ajustmentDate) {
        this.ajustmentDate = ajustmentDate;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }
}
