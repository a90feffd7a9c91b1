package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JExitRouteTicket;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.AExitRouteTicketCriteria;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Tickets da rota de saída, gravados pelo servidor da API.
 */
public class JExitRouteTicketService extends JGenericService<JExitRouteTicket> {

    public JExitRouteTicketService() {
        super("exit_route_ticket", "cleaning_ticket_id", "user_id");
        criterion(AExitRouteTicketCriteria.CLEANING_TICKET_FK_EQ, "t.cleaning_ticket_id = ?");
    }

    @Override
    protected JExitRouteTicket map(ResultSet rs) throws SQLException {
        JExitRouteTicket ticket = new JExitRouteTicket();
        ticket.setId(rs.getLong("id"));
        ticket.setCleaningTicketId(getLong(rs, "cleaning_ticket_id"));
        Long user = getLong(rs, "user_id");
        ticket.setUser(user == null ? null : JServiceLocator.getUserService().readById(user));
        return ticket;
    }

    @Override
    protected Object[] values(JExitRouteTicket ticket) {
        return new Object[] {ticket.getCleaningTicketId(), ticket.getUser()};
    }
}
