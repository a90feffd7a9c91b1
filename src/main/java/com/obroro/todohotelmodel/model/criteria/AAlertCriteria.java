/*
 * Abstract holder of three Long constants, 1 to 3, told apart only by their names.
 */
package com.obroro.todohotelmodel.model.criteria;

public abstract class AAlertCriteria {

    public static final Long VISUALIZED = 1L;
    public static final Long DATE_TIME_LT = 2L;
    public static final Long DATE_TIME_GT = 3L;
}
