/*
 * Checklist line of a cleaning ticket that adds only a done flag, which is false until set, to
 * JItemTicket.
 */
package com.obroro.todohotelcommons.model;

/**
 * Item do checklist conferido pela camareira num ticket de limpeza; done quando ela o marcou feito.
 */
public class JCleaningChecklistTicket extends JItemTicket {

    private boolean done;

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }
}
