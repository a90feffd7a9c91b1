/*
 * Exit-route ticket: a maid's check of a room, linked to its cleaning ticket by id only. It
 * carries a status that starts as NOT_CHECKED and a date in milliseconds, and getOnlyDate turns
 * the date into a day key.
 */
package com.obroro.todohotelcommons.model;

import com.obroro.todohotelcommons.model.enums.EExitRouteTicketStatus;

import org.joda.time.DateTime;

/**
 * Ticket da rota de saída, gravado pelo servidor da API: a conferência de um quarto por uma
 * camareira, ligada ao ticket de limpeza do quarto.
 */
public class JExitRouteTicket extends JEntity {

    /**
     * Holds only the cleaning ticket's id, so the JCleaningTicket object has to be looked up
     * separately.
     */
    private Long cleaningTicketId;
    private JUser user;

    public Long getCleaningTicketId() {
        return cleaningTicketId;
    }

    public void setCleaningTicketId(Long cleaningTicketId) {
        this.cleaningTicketId = cleaningTicketId;
    }

    public JUser getUser() {
        return user;
    }

    public void setUser(JUser user) {
        this.user = user;
    }

    /** Quarto do ticket de limpeza ligado. */
    private JRoom room;
    /**
     * New tickets start as NOT_CHECKED instead of null.
     */
    private EExitRouteTicketStatus status = EExitRouteTicketStatus.NOT_CHECKED;
    private Long date;

    public JRoom getRoom() {
        return room;
    }

    public void setRoom(JRoom room) {
        this.room = room;
    }

    public EExitRouteTicketStatus getStatus() {
        return status;
    }

    public void setStatus(EExitRouteTicketStatus status) {
        this.status = status;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    /** O início do dia da data do ticket (0 sem data). */
    public long getOnlyDate() {
        // A ticket without a date gets key 0 instead of a day; a dated ticket gets the start of
        // its day in the JVM default time zone.
        return date == null ? 0 : new DateTime(date).withTimeAtStartOfDay().getMillis();
    }
}
