package com.obroro.todohotelmodel.model.criteria;

public abstract class ARoomCriteria {

    public static final Long ROOM_NUMBER_EQ = 1L;
    /** Quartos ativos (true) ou excluídos no cadastro (false). */
    public static final Long ACTIVE = 2L;
    public static final Long HOTEL_SECTION_FK_IN = 3L;
}
