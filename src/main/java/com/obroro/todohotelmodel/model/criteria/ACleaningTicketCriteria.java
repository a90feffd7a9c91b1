package com.obroro.todohotelmodel.model.criteria;

public abstract class ACleaningTicketCriteria {

    public static final Long CLEANING_STATUS_EQ = 1L;
    public static final Long CLEANING_STATUS_IN = 2L;
    public static final Long CREATED_TIME_GT = 3L;
    public static final Long CREATED_TIME_LT = 4L;
    public static final Long INSPECTION = 5L;
}
