package com.obroro.todohotelmodel.model.criteria;

public abstract class ARoomCriteria {

    /** Números de quarto como inteiros (Integer[]). */
    public static final Long ROOM_NUMBER_IN = 1L;
    public static final Long ROOM_STATUS_EQ = 2L;
    public static final Long ROOM_STATUS_IN = 3L;
    public static final Long CLEANING_STATUS_IN = 4L;
    /** Data de checkout prevista igual à dada. */
    public static final Long CHECKOUT_EQ = 5L;
    public static final Long HOTEL_SECTION_FK_IN = 6L;
    public static final Long ROOM_TYPE_FK_IN = 7L;
    public static final Long CHECKIN_DATE_LE = 8L;
    public static final Long CHECKIN_DATE_GE = 9L;
    public static final Long CHECKOUT_DATE_LE = 10L;
    public static final Long CHECKOUT_DATE_GE = 11L;
}
