/*
 * Keys for event tracker queries by time, room number, responsible user, origin and destination
 * system, module and device.
 */
package com.obroro.todohotelmodel.model.criteria;

public abstract class AEventTrackerCriteria {

    /**
     * Upper time bound; DATE_TIME_GE is the lower one.
     */
    public static final Long DATE_TIME_LE = 1L;
    public static final Long DATE_TIME_GE = 2L;
    /** Números de quarto como inteiros (Integer[]). */
    public static final Long ROOM_NUMBER_IN = 3L;
    /** Nome do usuário responsável, ou "SISTEMA" para os eventos sem usuário. */
    public static final Long RESPONSIBLE_EQ = 4L;
    /**
     * Leaves out the given responsible name; the opposite of RESPONSIBLE_EQ.
     */
    public static final Long RESPONSIBLE_NEQ = 5L;
    /** Códigos (Integer[]) do ESystem de origem: a posição no enum, a partir de 1. */
    public static final Long ORIGIN_IN = 6L;
    public static final Long DESTINATION_IN = 7L;
    /** Códigos (Integer[]) do EModule, a partir de 1; o código 0 inclui todos os módulos. */
    public static final Long MODULE_IN = 8L;
    /** IMEI do aparelho; vazio não filtra. */
    public static final Long IMEI_EQ = 9L;
}
