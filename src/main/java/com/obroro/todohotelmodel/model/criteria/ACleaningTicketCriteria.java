package com.obroro.todohotelmodel.model.criteria;

public abstract class ACleaningTicketCriteria {

    public static final Long CLEANING_STATUS_EQ = 1L;
    public static final Long CLEANING_STATUS_IN = 2L;
    public static final Long CREATED_TIME_GT = 3L;
    public static final Long CREATED_TIME_LT = 4L;
    public static final Long INSPECTION = 5L;
    /** Códigos dos tipos de limpeza (ECleaningType.getValue()). */
    public static final Long CLEANING_TYPE_FK_IN = 6L;
    /** Quartos do setor de id dado. */
    public static final Long HOTEL_SECTION_FK = 7L;
    public static final Long USER_FK_EQ = 8L;
}
