/*
 * Holds a room type's name, description, capacity, cleaning weight and hotel unit, plus time goals
 * for cleaning and inspection, each with a checkout variant. JRoom.isInGoalCleaning reads the two
 * cleaning goals and picks one by the ticket's checkout flag.
 */
package com.obroro.todohotelcommons.model;

import com.obroro.todohotelcommons.model.enums.ECleaningWeight;

/**
 * Tipo de quarto, com as metas de tempo de limpeza em milissegundos (normal e de checkout).
 */
public class JRoomType extends JEntity {

    private String name;
    /**
     * This goal is primitive, so an unset goal is 0 and only a ticket time of 0 or less counts as
     * in goal.
     */
    private long cleaningTimeGoal;
    /**
     * Used in place of cleaningTimeGoal when the ticket has a provided checkout.
     */
    private long checkoutCleaningTimeGoal;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCleaningTimeGoal() {
        return cleaningTimeGoal;
    }

    public void setCleaningTimeGoal(long cleaningTimeGoal) {
        this.cleaningTimeGoal = cleaningTimeGoal;
    }

    public long getCheckoutCleaningTimeGoal() {
        return checkoutCleaningTimeGoal;
    }

    public void setCheckoutCleaningTimeGoal(long checkoutCleaningTimeGoal) {
        this.checkoutCleaningTimeGoal = checkoutCleaningTimeGoal;
    }

    private String description;
    /**
     * maxOccupation is primitive and is 0 until set.
     */
    private int maxOccupation;
    /**
     * cleaningWeight is null until set; the enum offers NORMAL_CLEAN and HEAVY_CLEAN.
     */
    private ECleaningWeight cleaningWeight;
    /**
     * The inspection goals mirror the cleaning pair, one normal and one for checkout, and both
     * default to 0.
     */
    private long inspectionTimeGoal;
    private long checkoutInspectionTimeGoal;
    private JHotelUnit hotelUnit;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getMaxOccupation() {
        return maxOccupation;
    }

    public void setMaxOccupation(int maxOccupation) {
        this.maxOccupation = maxOccupation;
    }

    public ECleaningWeight getCleaningWeight() {
        return cleaningWeight;
    }

    public void setCleaningWeight(ECleaningWeight cleaningWeight) {
        this.cleaningWeight = cleaningWeight;
    }

    public long getInspectionTimeGoal() {
        return inspectionTimeGoal;
    }

    public void setInspectionTimeGoal(long inspectionTimeGoal) {
        this.inspectionTimeGoal = inspectionTimeGoal;
    }

    public long getCheckoutInspectionTimeGoal() {
        return checkoutInspectionTimeGoal;
    }

    public void setCheckoutInspectionTimeGoal(long checkoutInspectionTimeGoal) {
        this.checkoutInspectionTimeGoal = checkoutInspectionTimeGoal;
    }

    public JHotelUnit getHotelUnit() {
        return hotelUnit;
    }

    public void setHotelUnit(JHotelUnit hotelUnit) {
        this.hotelUnit = hotelUnit;
    }
}
