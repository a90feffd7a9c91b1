package com.obroro.todohotelcommons.model;

import org.joda.time.DateTime;

/**
 * Discrepância apontada pela camareira num quarto: o que ela encontrou diferente do status do
 * quarto.
 */
public class JDiscrepancy extends JEntity {

    private JRoom room;
    private JUser user;
    private Long dateTime;
    private String description;

    /** O início do dia da discrepância. */
    public long getOnlyDate() {
        return new DateTime(dateTime).withTimeAtStartOfDay().getMillis();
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
