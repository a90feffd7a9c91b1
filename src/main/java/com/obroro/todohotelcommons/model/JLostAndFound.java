package com.obroro.todohotelcommons.model;

/**
 * Objeto achado pela camareira num quarto durante um ticket de limpeza, com a observação que a
 * governança anota no relatório.
 */
public class JLostAndFound extends JEntity {

    private JCleaningTicket cleaningTicket;
    private JRoom room;
    private JUser user;
    private Long dateTime;
    private String description;
    private String observation;

    public JCleaningTicket getCleaningTicket() {
        return cleaningTicket;
    }

    public void setCleaningTicket(JCleaningTicket cleaningTicket) {
        this.cleaningTicket = cleaningTicket;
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

    public String getObservation() {
        return observation;
    }

    public void setObservation(String observation) {
        this.observation = observation;
    }
}
