/*
 * Keys for user queries by role (equal or not equal) and by a list of ids.
 */
package com.obroro.todohotelmodel.model.criteria;

public abstract class AUserCriteria {

    public static final Long ROLE_FK_EQ = 1L;
    public static final Long ID_IN = 2L;
    public static final Long ROLE_FK_NE = 3L;
}
