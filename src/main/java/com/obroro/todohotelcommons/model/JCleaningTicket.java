package com.obroro.todohotelcommons.model;

import com.obroro.todohotelcommons.model.enums.ECleaningStatus;

public class JCleaningTicket extends JEntity {

    private ECleaningStatus cleaningStatus;
    private Long createdTime;
    private Boolean inspection = Boolean.FALSE;

    public ECleaningStatus getCleaningStatus() {
        return cleaningStatus;
    }

    public void setCleaningStatus(ECleaningStatus cleaningStatus) {
        this.cleaningStatus = cleaningStatus;
    }

    public Long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Long createdTime) {
        this.createdTime = createdTime;
    }

    public Boolean getInspection() {
        return inspection;
    }

    public void setInspection(Boolean inspection) {
        this.inspection = inspection;
    }
}
