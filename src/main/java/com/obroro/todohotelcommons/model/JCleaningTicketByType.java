/*
 * Report row that counts the cleanings one maid finished in one cleaning type. It does not extend
 * JEntity, so it has no id and uses identity equality.
 */
package com.obroro.todohotelcommons.model;

import com.obroro.todohotelcommons.model.enums.ECleaningType;

/**
 * Limpezas feitas por uma camareira em um tipo de limpeza.
 */
public class JCleaningTicketByType {

    private JUser user;
    private ECleaningType cleaningType;
    /**
     * A Long count, so it is null until set.
     */
    private Long doneAmount;

    public JUser getUser() {
        return user;
    }

    public void setUser(JUser user) {
        this.user = user;
    }

    public ECleaningType getCleaningType() {
        return cleaningType;
    }

    public void setCleaningType(ECleaningType cleaningType) {
        this.cleaningType = cleaningType;
    }

    public Long getDoneAmount() {
        return doneAmount;
    }

    public void setDoneAmount(Long doneAmount) {
        this.doneAmount = doneAmount;
    }
}
