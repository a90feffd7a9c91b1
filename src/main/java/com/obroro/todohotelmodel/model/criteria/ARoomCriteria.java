/*
 * Keys for room queries by number, active flag, section, status, cleaning status, room type and
 * check-in or checkout dates.
 */
package com.obroro.todohotelmodel.model.criteria;

public abstract class ARoomCriteria {

    /**
     * A single room number; ROOM_NUMBER_IN takes several.
     */
    public static final Long ROOM_NUMBER_EQ = 1L;
    /** Quartos ativos (true) ou excluídos no cadastro (false). */
    public static final Long ACTIVE = 2L;
    public static final Long HOTEL_SECTION_FK_IN = 3L;
    /** Números de quarto como inteiros (Integer[]). */
    public static final Long ROOM_NUMBER_IN = 4L;
    /**
     * One room status; ROOM_STATUS_IN takes several.
     */
    public static final Long ROOM_STATUS_EQ = 5L;
    public static final Long ROOM_STATUS_IN = 6L;
    public static final Long CLEANING_STATUS_IN = 7L;
    /** Data de checkout prevista igual à dada. */
    public static final Long CHECKOUT_EQ = 8L;
    public static final Long ROOM_TYPE_FK_IN = 9L;
    /**
     * Check-in and checkout bounds come in LE and GE pairs, while CHECKOUT_EQ matches one date.
     */
    public static final Long CHECKIN_DATE_LE = 10L;
    public static final Long CHECKIN_DATE_GE = 11L;
    public static final Long CHECKOUT_DATE_LE = 12L;
    public static final Long CHECKOUT_DATE_GE = 13L;
}
