/*
 * Maps minibar checklist items. The checklist base handles the shared columns, and this class adds
 * default_quantity, the last column given to the constructor, on both read and write.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JMinibarChecklist;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Itens do frigobar.
 */
public class JMinibarChecklistService extends JChecklistItemService<JMinibarChecklist> {

    public JMinibarChecklistService() {
        super("minibar_checklist", "topic", "description", "weight", "room_type_ids", "default_quantity");
    }

    @Override
    protected JMinibarChecklist map(ResultSet rs) throws SQLException {
        JMinibarChecklist item = map(rs, new JMinibarChecklist());
        // getInt returns 0 when the column is NULL.
        item.setDefaultQuantity(rs.getInt("default_quantity"));
        return item;
    }

    @Override
    protected Object[] values(JMinibarChecklist item) {
        // default_quantity is passed as the one extra value because it comes after the shared
        // columns.
        return values(item, item.getDefaultQuantity());
    }
}
