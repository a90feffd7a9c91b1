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
    public static final Long ROOM_FK_IN = 9L;
    /** Tickets dos quartos dos setores dados. */
    public static final Long HOTEL_SECTION_FK_IN = 10L;
    public static final Long USER_FK_IN = 11L;
    /** Status apontados; 0 é o ticket sem status apontado. */
    public static final Long APPOINTED_STATUS_FK_IN = 12L;
    /** Tickets com (true) ou sem (false) anotação da camareira. */
    public static final Long THERE_IS_NOTE = 13L;
}
