/*
 * Long keys for the criteria map of cleaning ticket queries; JCleaningTicketService turns each key
 * into one SQL condition on the ticket, its room or its appointed status.
 */
package com.obroro.todohotelmodel.model.criteria;

public abstract class ACleaningTicketCriteria {

    /**
     * A single ECleaningStatus; CLEANING_STATUS_IN takes several.
     */
    public static final Long CLEANING_STATUS_EQ = 1L;
    public static final Long CLEANING_STATUS_IN = 2L;
    /**
     * Strictly after the given milliseconds, as t.created_time > ?, so a day counted from midnight
     * needs midnight minus 1.
     */
    public static final Long CREATED_TIME_GT = 3L;
    /**
     * Strictly before; together with CREATED_TIME_GT it makes an open window.
     */
    public static final Long CREATED_TIME_LT = 4L;
    /**
     * Boolean matched against the ticket's inspection flag.
     */
    public static final Long INSPECTION = 5L;
    /** Códigos dos tipos de limpeza (ECleaningType.getValue()). */
    public static final Long CLEANING_TYPE_FK_IN = 6L;
    /** Quartos do setor de id dado. */
    public static final Long HOTEL_SECTION_FK = 7L;
    public static final Long USER_FK_EQ = 8L;
    /**
     * A list of user ids; USER_FK_EQ takes one.
     */
    public static final Long USER_FK_IN = 9L;
    /** true: tickets concluídos com um status apontado de quarto limpo (nem 4 a 8: sujo ou bloqueado). */
    public static final Long REALLY_CLEANED = 10L;
    public static final Long ROOM_FK_IN = 11L;
    /** Ids dos status apontados; o id 0 é "não informado" (sem status apontado). */
    public static final Long APPOINTED_STATUS_FK_IN = 12L;
    /**
     * A list of section ids, unlike HOTEL_SECTION_FK, which takes one.
     */
    public static final Long HOTEL_SECTION_FK_IN = 13L;
    public static final Long ROOM_TYPE_FK_IN = 14L;
    /** Ocupação do quarto quando o ticket foi criado. */
    public static final Long ROOM_OCCUPATION_STATUS_IN = 15L;
    /** Status de limpeza do quarto quando o ticket foi criado. */
    public static final Long ROOM_CLEANING_STATUS_IN = 16L;
    /** Faixas do sinal Wi-Fi (int[]): 3 a 0 do melhor ao pior, 4 não verificado. */
    public static final Long ROOM_WIFI_RANGE = 17L;
    /** Tickets com (true) ou sem (false) anotação da camareira. */
    public static final Long THERE_IS_NOTE = 18L;
}
