package com.obroro.todohotelmodel.model.criteria;

public abstract class AExitRouteTicketCriteria {

    public static final Long CLEANING_TICKET_FK_EQ = 1L;
}
