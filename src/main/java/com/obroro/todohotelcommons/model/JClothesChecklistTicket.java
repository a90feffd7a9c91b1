/*
 * Clothes line of a cleaning ticket: how many pieces the maid replaced, plus an optional
 * adjustment from the report and the name of who made it.
 */
package com.obroro.todohotelcommons.model;

/**
 * Item de rouparia trocado pela camareira num ticket de limpeza, com a quantidade trocada e, quando
 * ajustada no relatório, a quantidade ajustada e o nome de quem ajustou.
 */
public class JClothesChecklistTicket extends JItemTicket {

    /**
     * A primitive int, so it is 0 until set.
     */
    private int replacementQuantity;
    /**
     * An Integer rather than an int, so null can mark a line that was never adjusted, distinct
     * from an adjustment of 0.
     */
    private Integer adjustmentAmount;
    private String adjustmentResponsibleName;

    public int getReplacementQuantity() {
        return replacementQuantity;
    }

    public void setReplacementQuantity(int replacementQuantity) {
        this.replacementQuantity = replacementQuantity;
    }

    public Integer getAdjustmentAmount() {
        return adjustmentAmount;
    }

    public void setAdjustmentAmount(Integer adjustmentAmount) {
        this.adjustmentAmount = adjustmentAmount;
    }

    public String getAdjustmentResponsibleName() {
        return adjustmentResponsibleName;
    }

    public void setAdjustmentResponsibleName(String adjustmentResponsibleName) {
        this.adjustmentResponsibleName = adjustmentResponsibleName;
    }
}
