/*
 * Snapshot of a guest's move between two rooms, taken from the new room's guest data when the
 * object is constructed.
 */
package com.obroro.todohotelcommons.model;

import java.util.Objects;

/**
 * Transferência de hóspede entre quartos (troca de quarto): os quartos, o hóspede, as datas da
 * estadia e quando foi feita (datas em milissegundos).
 */
public class JRoomTransfer extends JEntity {

    private JRoom oldRoom;
    private JRoom newRoom;
    private String guestName;
    private long checkinDate;
    private long checkoutDate;
    /**
     * Time of the transfer; the two-argument constructor sets it from the clock, and otherwise it
     * stays 0 until set.
     */
    private long date;

    public JRoomTransfer() {
    }

    /** Transferência feita agora, com o hóspede que já está no quarto novo. */
    public JRoomTransfer(JRoom oldRoom, JRoom newRoom) {
        // newRoom must be non-null because its guest getters are called, while oldRoom is only
        // stored.
        this.oldRoom = oldRoom;
        this.newRoom = newRoom;
        // Null name parts become empty and the joined text is trimmed, so a first name alone
        // leaves no trailing space and a room with neither name gives an empty string.
        this.guestName = (Objects.toString(newRoom.getGuestName(), "") + " " + Objects.toString(newRoom.getGuestLastName(), "")).trim();
        // The dates are primitive copies, so later check-in or check-out changes on newRoom don't
        // affect this record.
        this.checkinDate = newRoom.getCheckInDate();
        this.checkoutDate = newRoom.getCheckOutDate();
        this.date = System.currentTimeMillis();
    }

    public JRoom getOldRoom() {
        return oldRoom;
    }

    public void setOldRoom(JRoom oldRoom) {
        this.oldRoom = oldRoom;
    }

    public JRoom getNewRoom() {
        return newRoom;
    }

    public void setNewRoom(JRoom newRoom) {
        this.newRoom = newRoom;
    }

    public String getGuestName() {
        return guestName;
    }

    public void setGuestName(String guestName) {
        this.guestName = guestName;
    }

    public long getCheckinDate() {
        return checkinDate;
    }

    public void setCheckinDate(long checkinDate) {
        this.checkinDate = checkinDate;
    }

    public long getCheckoutDate() {
        return checkoutDate;
    }

    public void setCheckoutDate(long checkoutDate) {
        this.checkoutDate = checkoutDate;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
