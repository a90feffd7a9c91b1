package com.obroro.todohotelmodel.model.criteria;

public abstract class ARoomCriteria {

    public static final Long HOTEL_SECTION_FK_IN = 1L;
}
