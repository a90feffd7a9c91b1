/*
 * Keys for message queries by recipient, status, sender or a two-user conversation.
 */
package com.obroro.todohotelmodel.model.criteria;

public abstract class AMessageCriteria {

    public static final Long USER_TO_EQ = 1L;
    public static final Long STATUS_EQ = 2L;
    /**
     * Messages sent by the given user; USER_IN covers both directions.
     */
    public static final Long USER_FROM_EQ = 3L;
    /** A conversa entre os dois usuários do array {a, b}: de a para b e de b para a. */
    public static final Long USER_IN = 4L;
}
