/*
 * Abstract base that holds the room, user, time and description common to all occurrences;
 * JLostAndFound extends it with a cleaning ticket and an observation. The fields are plain and
 * have no checks.
 */
package com.obroro.todohotelcommons.model;

/**
 * Base das ocorrências que a camareira aponta num quarto (discrepâncias, achados e perdidos): o
 * quarto, a camareira, a data e a descrição.
 */
public abstract class JRoomOccurrence extends JEntity {

    private JRoom room;
    private JUser user;
    /**
     * dateTime is boxed, so it is null until set.
     */
    private Long dateTime;
    private String description;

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

    public Long getDateTime() {
        return dateTime;
    }

    public void setDateTime(Long dateTime) {
        this.dateTime = dateTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
