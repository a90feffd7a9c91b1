package com.obroro.todohotelmodel.model.criteria;

public abstract class AUserCriteria {

    public static final Long ROLE_FK_EQ = 1L;
    // issue 9
    public static final Long ID_IN = 2L;
    // issue 11
    public static final Long ROLE_FK_NE = 3L;
}
