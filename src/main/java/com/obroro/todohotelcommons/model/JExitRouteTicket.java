package com.obroro.todohotelcommons.model;

/**
 * Ticket da rota de saída, gravado pelo servidor da API: a conferência de um quarto por uma
 * camareira, ligada ao ticket de limpeza do quarto.
 */
public class JExitRouteTicket extends JEntity {

    private Long cleaningTicketId;
    private JUser user;

    public Long getCleaningTicketId() {
        return cleaningTicketId;
    }

    public void setCleaningTicketId(Long cleaningTicketId) {
        this.cleaningTicketId = cleaningTicketId;
    }

    public JUser getUser() {
        return user;
    }

    public void setUser(JUser user) {
        this.user = user;
    }
}
