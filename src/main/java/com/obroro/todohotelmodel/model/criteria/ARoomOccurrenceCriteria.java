/*
 * Keys shared by ADiscrepancyCriteria and ALostAndFoundCriteria, which add none of their own: a
 * time window, rooms, users and sections.
 */
package com.obroro.todohotelmodel.model.criteria;

/** Critérios comuns das ocorrências num quarto (discrepâncias, achados e perdidos). */
public abstract class ARoomOccurrenceCriteria {

    /**
     * Upper time bound; DATE_TIME_GE is the lower one.
     */
    public static final Long DATE_TIME_LE = 1L;
    public static final Long DATE_TIME_GE = 2L;
    public static final Long ROOM_FK_IN = 3L;
    public static final Long USER_FK_IN = 4L;
    /** Quartos dos setores dados. */
    public static final Long HOTEL_SECTION_FK_IN = 5L;
}
