/*
 * Abstract base that ties a checklist-style item to the cleaning ticket it was recorded on.
 * Subclasses such as JMinibarChecklistTicket add their own counts, while the ticket link and the
 * description live here.
 */
package com.obroro.todohotelcommons.model;

/**
 * Base dos itens de checklist, rouparia e frigobar apontados pela camareira num ticket de limpeza;
 * a descrição é a do item quando foi apontado.
 */
public abstract class JItemTicket extends JEntity {

    private JCleaningTicket cleaningTicket;
    private String description;

    public JCleaningTicket getCleaningTicket() {
        return cleaningTicket;
    }

    public void setCleaningTicket(JCleaningTicket cleaningTicket) {
        this.cleaningTicket = cleaningTicket;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
