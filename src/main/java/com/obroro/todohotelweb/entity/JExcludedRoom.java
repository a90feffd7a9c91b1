/*
 * Pairs a room kept out of the distribution with the id of the appointed status to give it.
 */
package com.obroro.todohotelweb.entity;

import com.obroro.todohotelcommons.model.JRoom;

/**
 * Quarto excluído da distribuição com o id do status apontado que ele recebe.
 */
public class JExcludedRoom {

    private JRoom room;
    /**
     * A Long, so it can be null when no status is chosen.
     */
    private Long appointedStatusId;

    public JRoom getRoom() {
        return room;
    }

    public void setRoom(JRoom room) {
        this.room = room;
    }

    public Long getAppointedStatusId() {
        return appointedStatusId;
    }

    public void setAppointedStatusId(Long appointedStatusId) {
        this.appointedStatusId = appointedStatusId;
    }
}
