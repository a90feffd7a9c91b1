/*
 * Keys for exit route ticket queries: the linked cleaning ticket, a date window, statuses, and the
 * rooms, sections and users involved.
 */
package com.obroro.todohotelmodel.model.criteria;

public abstract class AExitRouteTicketCriteria {

    public static final Long CLEANING_TICKET_FK_EQ = 1L;
    public static final Long DATE_GT = 2L;
    public static final Long DATE_LT = 3L;
    public static final Long STATUS_IN = 4L;
    /** Quartos dos tickets de limpeza ligados. */
    public static final Long ROOM_FK_IN = 5L;
    public static final Long HOTEL_SECTION_FK_IN = 6L;
    public static final Long USER_FK_IN = 7L;
}
