/*
 * Alert entity with a description, a time stored as a Long and a flag for whether the alert has
 * been seen.
 */
package com.obroro.todohotelcommons.model;

public class JAlert extends JEntity {

    private String description;
    private Long dateTime;
    /**
     * Starts as FALSE rather than null, so a new alert reads as not yet seen.
     */
    private Boolean vizualized = Boolean.FALSE;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getDateTime() {
        return dateTime;
    }

    public void setDateTime(Long dateTime) {
        this.dateTime = dateTime;
    }

    public Boolean getVizualized() {
        return vizualized;
    }

    public void setVizualized(Boolean vizualized) {
        this.vizualized = vizualized;
    }
}
