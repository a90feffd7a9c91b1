/*
 * Keys for distribution record queries: a time window, the responsible users and the distribution
 * type.
 */
package com.obroro.todohotelmodel.model.criteria;

public abstract class ADistributionCriteria {

    public static final Long DATE_TIME_GE = 1L;
    public static final Long DATE_TIME_LE = 2L;
    /** Ids dos responsáveis. */
    public static final Long USER_FK_IN = 3L;
    /** Um tipo ou um array de tipos (EDistributionType). */
    public static final Long TYPE_EQ = 4L;
}
