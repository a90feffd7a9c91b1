/*
 * Keys for the laundry items of cleaning tickets: finish-date bounds and the shared item keys.
 */
package com.obroro.todohotelmodel.model.criteria;

/** Datas: o fim do ticket de limpeza (nos ajustes do total, a data do ajuste). */
public abstract class AClothesTicketCriteria extends AItemTicketCriteria {

    /**
     * Keys 1 and 2 have the same numbers in every item criteria class; only the date they bound
     * differs.
     */
    public static final Long DATE_FINISH_LE = 1L;
    public static final Long DATE_FINISH_GE = 2L;
    /** Status apontados do ticket de limpeza; 0 é o ticket sem status apontado. */
    public static final Long APPOINTED_STATUS_FK_IN = 9L;
}
