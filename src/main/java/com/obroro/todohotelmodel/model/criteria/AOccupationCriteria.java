/*
 * Keys for room occupation queries by day, date range, section, room and occupied flag.
 */
package com.obroro.todohotelmodel.model.criteria;

public abstract class AOccupationCriteria {

    /** O dia que contém o instante dado (milissegundos). */
    public static final Long DATE_EQ = 1L;
    /**
     * DATE_EQ selects one whole day; this key and DATE_LE bound a range instead.
     */
    public static final Long DATE_GE = 2L;
    public static final Long DATE_LE = 3L;
    public static final Long HOTEL_SECTION_FK_IN = 4L;
    public static final Long ROOM_FK_IN = 5L;
    public static final Long OCCUPIED_EQ = 6L;
}
