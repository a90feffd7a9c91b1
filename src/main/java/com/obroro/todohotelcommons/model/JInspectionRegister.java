/*
 * Holds one inspection result for a room as plain fields with getters and setters, with no
 * validation and no derived values.
 */
package com.obroro.todohotelcommons.model;

/**
 * Registro de uma inspeção: o quarto, o inspetor, a data, se a limpeza foi aceita e o status
 * apontado.
 */
public class JInspectionRegister extends JEntity {

    /**
     * This flag is primitive, so a new register reads as not accepted until it is set to true.
     */
    private boolean inspectionAccepted;
    private JAppointedStatus appointedStatus;
    /**
     * The date is a boxed Long, so it stays null until set, unlike the primitive flag above.
     */
    private Long date;
    private JRoom room;
    /**
     * The inspector is a JUser, the same type that holds room maids and every other role.
     */
    private JUser inspector;

    public boolean isInspectionAccepted() {
        return inspectionAccepted;
    }

    public void setInspectionAccepted(boolean inspectionAccepted) {
        this.inspectionAccepted = inspectionAccepted;
    }

    public JAppointedStatus getAppointedStatus() {
        return appointedStatus;
    }

    public void setAppointedStatus(JAppointedStatus appointedStatus) {
        this.appointedStatus = appointedStatus;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public JRoom getRoom() {
        return room;
    }

    public void setRoom(JRoom room) {
        this.room = room;
    }

    public JUser getInspector() {
        return inspector;
    }

    public void setInspector(JUser inspector) {
        this.inspector = inspector;
    }
}
