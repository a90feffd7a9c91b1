/*
 * Keys for room event queries by time window, section, user and whether the change was manual.
 */
package com.obroro.todohotelmodel.model.criteria;

/**
 * Chaves dos eventos de quarto. Os números não repetem os de ARoomCriteria, porque a consulta de
 * eventos aceita também ARoomCriteria.ROOM_NUMBER_IN.
 */
public abstract class ARoomEventCriteria {

    public static final Long DATE_TIME_LE = 101L;
    public static final Long DATE_TIME_GE = 102L;
    public static final Long HOTEL_SECTION_FK_IN = 103L;
    /**
     * A list of user ids.
     */
    public static final Long USER_FK_IN = 104L;
    /** Só as alterações feitas por usuários na web (true). */
    public static final Long ONLY_MANUAL_CHANGES = 105L;
}
