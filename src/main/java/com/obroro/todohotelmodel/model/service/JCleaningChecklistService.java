/*
 * Adds the period column to the shared checklist item handling; period comes last both in the
 * constructor's columns and in values.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JCleaningChecklist;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Itens do checklist de limpeza.
 */
public class JCleaningChecklistService extends JChecklistItemService<JCleaningChecklist> {

    public JCleaningChecklistService() {
        // The first four columns must stay in the order that JChecklistItemService.values writes
        // them.
        super("cleaning_checklist", "topic", "description", "weight", "room_type_ids", "period");
    }

    @Override
    protected JCleaningChecklist map(ResultSet rs) throws SQLException {
        JCleaningChecklist item = map(rs, new JCleaningChecklist());
        // rs.getLong gives 0 for a NULL period.
        item.setPeriod(rs.getLong("period"));
        return item;
    }

    @Override
    protected Object[] values(JCleaningChecklist item) {
        return values(item, item.getPeriod());
    }
}
