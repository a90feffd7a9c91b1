/*
 * Maps clothes_ticket rows: clothing items replaced on a cleaning ticket, with any adjustment made
 * later. Date criteria and the date_finish column go to the item-ticket base, and this class adds
 * an appointed-status filter and a lookup scoped to one cleaning ticket.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JClothesChecklistTicket;
import com.obroro.todohotelmodel.model.criteria.AClothesTicketCriteria;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

/**
 * Itens de rouparia trocados nos tickets de limpeza, com o ajuste feito no relatório.
 */
public class JClothesTicketService extends JItemTicketService<JClothesChecklistTicket> {

    public JClothesTicketService() {
        super("clothes_ticket", AClothesTicketCriteria.DATE_FINISH_LE, AClothesTicketCriteria.DATE_FINISH_GE, "date_finish",
                "cleaning_ticket_id", "description", "replacement_quantity", "adjustment_amount", "adjustment_responsible_name");
        // COALESCE turns a missing status into 0, so a filter list that includes 0 also matches
        // tickets with no appointed status; JGenericService.where expands "IN (?)" into one
        // placeholder per element given.
        criterion(AClothesTicketCriteria.APPOINTED_STATUS_FK_IN, "COALESCE(ct.appointed_status_id, 0) IN (?)");
    }

    /** O item de id dado, se for do ticket de limpeza dado; senão null. */
    public JClothesChecklistTicket readById(Long id, Long cleaningTicketId) {
        // Both conditions must hold, so an id that belongs to another cleaning ticket gives null
        // instead of the item.
        List<JClothesChecklistTicket> list = query(select() + " WHERE t.id = ? AND t.cleaning_ticket_id = ?", Arrays.asList(id, cleaningTicketId));
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    protected JClothesChecklistTicket map(ResultSet rs) throws SQLException {
        JClothesChecklistTicket item = map(rs, new JClothesChecklistTicket());
        // getInt gives 0 for a NULL quantity.
        item.setReplacementQuantity(rs.getInt("replacement_quantity"));
        // getObject keeps a missing adjustment as null, where getInt would turn it into 0.
        item.setAdjustmentAmount((Integer) rs.getObject("adjustment_amount"));
        item.setAdjustmentResponsibleName(rs.getString("adjustment_responsible_name"));
        return item;
    }

    @Override
    protected Object[] values(JClothesChecklistTicket item) {
        // Same order as the five column names passed to the constructor, because INSERT and UPDATE
        // bind values by position; an entity value is bound as its id by JGenericService.prepare.
        return new Object[] {item.getCleaningTicket(), item.getDescription(), item.getReplacementQuantity(), item.getAdjustmentAmount(),
                item.getAdjustmentResponsibleName()};
    }
}
