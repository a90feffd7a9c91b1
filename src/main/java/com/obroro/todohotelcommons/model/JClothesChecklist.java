/*
 * Clothes item with a price, plus three temporary report fields. The clothes report fills these
 * while building its rows, and they are not saved.
 */
package com.obroro.todohotelcommons.model;

import java.math.BigDecimal;

/**
 * Item de rouparia, com o seu preço.
 */
public class JClothesChecklist extends JChecklistItem {

    /**
     * BigDecimal keeps the price exact in decimal, so sums of prices do not pick up binary
     * rounding; it is null until set.
     */
    private BigDecimal price;

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    // Apontamentos do relatório de rouparia, não gravados: a soma das camareiras, essa soma com os
    // ajustes do total e o ajuste do total lido.
    private Integer tempRoomMaidAppointment;
    /**
     * For example, if the maids appointed 12 and the day's total adjustment is -2, this holds 10.
     */
    private Integer tempAppointementAjusted;
    /**
     * A Long, so it can stay null when no total adjustment was read for the item.
     */
    private Long tempClothesTotalAjustmentId;

    public Integer getTempRoomMaidAppointment() {
        return tempRoomMaidAppointment;
    }

    public void setTempRoomMaidAppointment(Integer tempRoomMaidAppointment) {
        this.tempRoomMaidAppointment = tempRoomMaidAppointment;
    }

    public Integer getTempAppointementAjusted() {
        return tempAppointementAjusted;
    }

    public void setTempAppointementAjusted(Integer tempAppointementAjusted) {
        this.tempAppointementAjusted = tempAppointementAjusted;
    }

    public Long getTempClothesTotalAjustmentId() {
        return tempClothesTotalAjustmentId;
    }

    public void setTempClothesTotalAjustmentId(Long tempClothesTotalAjustmentId) {
        this.tempClothesTotalAjustmentId = tempClothesTotalAjustmentId;
    }
}
