/*
 * Adds a cleaning ticket and an observation to the room, user, time and description it inherits
 * from JRoomOccurrence. The fields are plain and unchecked, so the ticket may be null until set.
 */
package com.obroro.todohotelcommons.model;

/**
 * Objeto achado pela camareira num quarto durante um ticket de limpeza, com a observação que a
 * governança anota no relatório.
 */
public class JLostAndFound extends JRoomOccurrence {

    private JCleaningTicket cleaningTicket;
    private String observation;

    public JCleaningTicket getCleaningTicket() {
        return cleaningTicket;
    }

    public void setCleaningTicket(JCleaningTicket cleaningTicket) {
        this.cleaningTicket = cleaningTicket;
    }

    public String getObservation() {
        return observation;
    }

    public void setObservation(String observation) {
        this.observation = observation;
    }
}
