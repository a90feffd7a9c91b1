/*
 * Records which checklist items were done on each cleaning ticket; it adds the done flag and its
 * DONE_EQ criterion to the item-ticket base.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JCleaningChecklistTicket;
import com.obroro.todohotelmodel.model.criteria.ACleaningChecklistTicketCriteria;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Itens do checklist conferidos nos tickets de limpeza.
 */
public class JCleaningChecklistTicketService extends JItemTicketService<JCleaningChecklistTicket> {

    public JCleaningChecklistTicketService() {
        // Hands the checklist criteria's own date keys and created_time to the base; the last
        // three names match the three entries that values returns.
        super("cleaning_checklist_ticket", ACleaningChecklistTicketCriteria.DATE_CREATED_LE, ACleaningChecklistTicketCriteria.DATE_CREATED_GE,
                "created_time", "cleaning_ticket_id", "description", "done");
        criterion(ACleaningChecklistTicketCriteria.DONE_EQ, "t.done = ?");
    }

    @Override
    protected JCleaningChecklistTicket map(ResultSet rs) throws SQLException {
        JCleaningChecklistTicket item = map(rs, new JCleaningChecklistTicket());
        // rs.getBoolean gives false for a NULL done.
        item.setDone(rs.getBoolean("done"));
        return item;
    }

    @Override
    protected Object[] values(JCleaningChecklistTicket item) {
        return new Object[] {item.getCleaningTicket(), item.getDescription(), item.isDone()};
    }
}
