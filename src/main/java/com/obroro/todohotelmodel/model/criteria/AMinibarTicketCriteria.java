/*
 * Keys for minibar items of cleaning tickets: creation-date bounds and the shared item keys.
 */
package com.obroro.todohotelmodel.model.criteria;

/** Datas: a criação do ticket de limpeza. */
public abstract class AMinibarTicketCriteria extends AItemTicketCriteria {

    public static final Long DATE_CREATED_LE = 1L;
    public static final Long DATE_CREATED_GE = 2L;
}
