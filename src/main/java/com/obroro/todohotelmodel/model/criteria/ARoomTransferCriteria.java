/*
 * Keys for room transfer queries: a date window and the rooms moved from and to.
 */
package com.obroro.todohotelmodel.model.criteria;

public abstract class ARoomTransferCriteria {

    public static final Long DATE_GE = 1L;
    public static final Long DATE_LT = 2L;
    public static final Long ROOM_OLD_FK_IN = 3L;
    public static final Long ROOM_NEW_FK_IN = 4L;
}
