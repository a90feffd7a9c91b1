package com.obroro.todohotelmodel.model.criteria;

public abstract class AMessageCriteria {

    public static final Long USER_TO_EQ = 1L;
    public static final Long STATUS_EQ = 2L;
}
