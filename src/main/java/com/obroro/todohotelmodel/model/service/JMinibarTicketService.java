/*
 * Maps minibar replacements per cleaning ticket through the item ticket base. The DATE_CREATED
 * criteria compare the ticket's created_time.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JMinibarChecklistTicket;
import com.obroro.todohotelmodel.model.criteria.AMinibarTicketCriteria;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Itens do frigobar repostos nos tickets de limpeza.
 */
public class JMinibarTicketService extends JItemTicketService<JMinibarChecklistTicket> {

    public JMinibarTicketService() {
        super("minibar_ticket", AMinibarTicketCriteria.DATE_CREATED_LE, AMinibarTicketCriteria.DATE_CREATED_GE, "created_time",
                "cleaning_ticket_id", "description", "replacement_quantity");
    }

    @Override
    protected JMinibarChecklistTicket map(ResultSet rs) throws SQLException {
        // The base fills id, ticket and description before the quantity is read.
        JMinibarChecklistTicket item = map(rs, new JMinibarChecklistTicket());
        item.setReplacementQuantity(rs.getInt("replacement_quantity"));
        return item;
    }

    @Override
    protected Object[] values(JMinibarChecklistTicket item) {
        // The order matches cleaning_ticket_id, description and replacement_quantity as given to
        // the constructor.
        return new Object[] {item.getCleaningTicket(), item.getDescription(), item.getReplacementQuantity()};
    }
}
