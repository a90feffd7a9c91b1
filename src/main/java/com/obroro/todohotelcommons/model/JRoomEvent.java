/*
 * Records a snapshot of a room's status at one moment, together with the user and a description.
 * The three-argument constructor copies the room's current cleaning and occupancy status and the
 * clock time, so the room must be updated before the event is built if the event is to show the
 * new status. The no-argument constructor leaves everything unset for later filling.
 */
package com.obroro.todohotelcommons.model;

import com.obroro.todohotelcommons.model.enums.EOccupationStatus;
import com.obroro.todohotelcommons.model.enums.ERoomCleaningStatus;

/**
 * Evento de um quarto: os status de limpeza e de ocupação com que ficou, quando, quem fez (nulo
 * quando foi o sistema), a descrição e se foi uma alteração manual, feita por um usuário na web.
 */
public class JRoomEvent extends JEntity {

    private JRoom room;
    private JUser user;
    private String description;
    /**
     * dateTime is primitive, so an event from the no-argument constructor has time 0 until
     * setDateTime is called.
     */
    private long dateTime;
    private ERoomCleaningStatus cleaningStatus;
    private EOccupationStatus roomStatus;
    /**
     * This flag defaults to true under both constructors, so an event that was not made by hand
     * needs setManual(false).
     */
    private boolean manual = true;

    public JRoomEvent() {
    }

    /** Evento agora, com os status atuais do quarto. */
    public JRoomEvent(JRoom room, JUser user, String description) {
        // room must be non-null, because its status getters are called below.
        this.room = room;
        this.user = user;
        this.description = description;
        // The time is wall-clock milliseconds taken when the object is constructed.
        this.dateTime = System.currentTimeMillis();
        this.cleaningStatus = room.getCleaningStatus();
        this.roomStatus = room.getRoomStatus();
    }

    public JRoom getRoom() {
        return room;
    }

    public void setRoom(JRoom room) {
        this.room = room;
    }

    public JUser getUser() {
        return user;
    }

    public void setUser(JUser user) {
        this.user = user;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public ERoomCleaningStatus getCleaningStatus() {
        return cleaningStatus;
    }

    public void setCleaningStatus(ERoomCleaningStatus cleaningStatus) {
        this.cleaningStatus = cleaningStatus;
    }

    public EOccupationStatus getRoomStatus() {
        return roomStatus;
    }

    public void setRoomStatus(EOccupationStatus roomStatus) {
        this.roomStatus = roomStatus;
    }

    public boolean isManual() {
        return manual;
    }

    public void setManual(boolean manual) {
        this.manual = manual;
    }
}
