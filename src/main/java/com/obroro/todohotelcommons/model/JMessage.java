/*
 * Models a message from one user to another, holding its text, a client id, a date and a delivery
 * status as plain fields.
 */
package com.obroro.todohotelcommons.model;

public class JMessage extends JEntity {

    /**
     * The states are declared in the order NOT_SENT, SENT, READ, and ordinal() follows that order.
     */
    public enum Status {
        NOT_SENT, SENT, READ
    }

    private JUser userFrom;
    private JUser userTo;
    private String message;
    /**
     * clientId and date are boxed Longs, so both stay null until they are set.
     */
    private Long clientId;
    private Long date;
    /**
     * This field has no default, so a new message has a null status until one is assigned.
     */
    private Status status;

    public JUser getUserFrom() {
        return userFrom;
    }

    public void setUserFrom(JUser userFrom) {
        this.userFrom = userFrom;
    }

    public JUser getUserTo() {
        return userTo;
    }

    public void setUserTo(JUser userTo) {
        this.userTo = userTo;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Long getClientId() {
        return clientId;
    }

    public void setClientId(Long clientId) {
        this.clientId = clientId;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
