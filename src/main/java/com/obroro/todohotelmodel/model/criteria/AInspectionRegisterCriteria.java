/*
 * Keys for inspection register queries: a date window.
 */
package com.obroro.todohotelmodel.model.criteria;

public abstract class AInspectionRegisterCriteria {

    public static final Long DATE_LT = 1L;
    public static final Long DATE_GT = 2L;
}
