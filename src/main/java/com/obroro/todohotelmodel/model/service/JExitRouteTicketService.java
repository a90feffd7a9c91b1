/*
 * Maps exit_route_ticket rows joined to their cleaning ticket to get the room, which allows
 * filters by room and hotel section kept in other tables. Reads resolve the user and room through
 * their services; writes touch only the four own columns, since room_id comes from the join.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JExitRouteTicket;
import com.obroro.todohotelcommons.model.enums.EExitRouteTicketStatus;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.AExitRouteTicketCriteria;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Tickets da rota de saída, gravados pelo servidor da API.
 */
public class JExitRouteTicketService extends JGenericService<JExitRouteTicket> {

    public JExitRouteTicketService() {
        super("exit_route_ticket", "cleaning_ticket_id", "user_id", "status", "date");
        criterion(AExitRouteTicketCriteria.CLEANING_TICKET_FK_EQ, "t.cleaning_ticket_id = ?");
        // Strict bounds: a ticket dated exactly at the limit is left out.
        criterion(AExitRouteTicketCriteria.DATE_GT, "t.date > ?");
        criterion(AExitRouteTicketCriteria.DATE_LT, "t.date < ?");
        criterion(AExitRouteTicketCriteria.STATUS_IN, "t.status IN (?)");
        // The alias c exists only through the select() override below; countByCriteria wraps the
        // same select, so the filter works there too.
        criterion(AExitRouteTicketCriteria.ROOM_FK_IN, "c.room_id IN (?)");
        // The section is reached through the room of the joined cleaning ticket.
        criterion(AExitRouteTicketCriteria.HOTEL_SECTION_FK_IN, "c.room_id IN (SELECT r.id FROM room r WHERE r.hotel_section_id IN (?))");
        criterion(AExitRouteTicketCriteria.USER_FK_IN, "t.user_id IN (?)");
    }

    @Override
    protected JExitRouteTicket map(ResultSet rs) throws SQLException {
        JExitRouteTicket ticket = new JExitRouteTicket();
        ticket.setId(rs.getLong("id"));
        ticket.setCleaningTicketId(getLong(rs, "cleaning_ticket_id"));
        Long user = getLong(rs, "user_id");
        ticket.setUser(user == null ? null : JServiceLocator.getUserService().readById(user));
        // With the LEFT JOIN, a ticket with no matching cleaning ticket has a NULL room_id and
        // gets no room.
        Long room = getLong(rs, "room_id");
        ticket.setRoom(room == null ? null : JServiceLocator.getRoomService().readById(room));
        ticket.setStatus(EExitRouteTicketStatus.valueOf(rs.getString("status")));
        ticket.setDate(getLong(rs, "date"));
        return ticket;
    }

    @Override
    protected Object[] values(JExitRouteTicket ticket) {
        // The room is not written: it belongs to the cleaning ticket.
        return new Object[] {ticket.getCleaningTicketId(), ticket.getUser(), ticket.getStatus(), ticket.getDate()};
    }

    /** Com o quarto do ticket de limpeza ligado. */
    @Override
    protected String select() {
        return "SELECT t.*, c.room_id FROM exit_route_ticket t LEFT JOIN cleaning_ticket c ON c.id = t.cleaning_ticket_id";
    }
}
