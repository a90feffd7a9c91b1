/*
 * Records one room's occupancy flag for one day as plain fields. Because date is a primitive long,
 * a record that was never filled in has date 0 and is not occupied.
 */
package com.obroro.todohotelcommons.model;

/**
 * Ocupação de um quarto em um dia (date: início do dia, em milissegundos): se ficou ocupado.
 */
public class JOccupation extends JEntity {

    private JRoom room;
    private long date;
    private boolean occupied;

    public JRoom getRoom() {
        return room;
    }

    public void setRoom(JRoom room) {
        this.room = room;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public boolean isOccupied() {
        return occupied;
    }

    public void setOccupied(boolean occupied) {
        this.occupied = occupied;
    }
}
