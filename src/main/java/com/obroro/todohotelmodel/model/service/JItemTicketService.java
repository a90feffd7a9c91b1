/*
 * Gives all ticket item services the same query, ordering, filters and mapping of the shared
 * columns. Each subclass supplies its table, its columns, its two date criterion keys and the
 * ticket column those dates compare. Every criterion refers to the aliases ct and r set up by
 * select, so the criteria work only with that select. Subclasses call the two-argument map first
 * and then read their own columns.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JItemTicket;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.AItemTicketCriteria;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Base dos serviços dos itens apontados num ticket de limpeza, gravados pelo servidor da API. Os
 * critérios olham o ticket de limpeza (ct) e o seu quarto (r); os de data comparam a coluna dada do
 * ticket. As colunas comuns vêm primeiro: cleaning_ticket_id, description.
 */
public abstract class JItemTicketService<T extends JItemTicket> extends JGenericService<T> {

    protected JItemTicketService(String table, Long dateLe, Long dateGe, String dateColumn, String... columns) {
        super(table, columns);
        // dateColumn is pasted into the SQL text, so it must name a cleaning_ticket column; both
        // date bounds are inclusive.
        criterion(dateLe, "ct." + dateColumn + " <= ?");
        criterion(dateGe, "ct." + dateColumn + " >= ?");
        // The value is matched against an array of patterns, so one matching pattern is enough.
        criterion(AItemTicketCriteria.ITEM_ILIKE_GROUP, "t.description ILIKE ANY (?)");
        criterion(AItemTicketCriteria.ROOM_FK_IN, "ct.room_id IN (?)");
        criterion(AItemTicketCriteria.USER_FK_IN, "ct.user_id IN (?)");
        criterion(AItemTicketCriteria.HOTEL_SECTION_FK_IN, "r.hotel_section_id IN (?)");
        criterion(AItemTicketCriteria.ROOM_TYPE_FK_IN, "r.room_type_id IN (?)");
        criterion(AItemTicketCriteria.HAS_PROVIDED_CHECKOUT_EQ, "ct.has_provided_checkout = ?");
    }

    @Override
    protected String select() {
        // The inner join drops items whose ticket row is absent. The left join keeps tickets
        // without a room, whose r columns are then null and fail the r-based criteria.
        return "SELECT t.* FROM " + table + " t JOIN cleaning_ticket ct ON ct.id = t.cleaning_ticket_id LEFT JOIN room r ON r.id = ct.room_id";
    }

    @Override
    protected String order() {
        // Items of the newest ticket come first; t.id breaks ties, so the order is stable between
        // calls.
        return " ORDER BY ct.created_time DESC, r.number, t.id";
    }

    /** Lê as colunas comuns da linha atual para o item dado. */
    protected T map(ResultSet rs, T item) throws SQLException {
        item.setId(rs.getLong("id"));
        // Each item loads its full ticket through the cleaning ticket service.
        item.setCleaningTicket(JServiceLocator.getCleaningTicketService().readById(rs.getLong("cleaning_ticket_id")));
        item.setDescription(rs.getString("description"));
        return item;
    }
}
