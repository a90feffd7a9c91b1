/*
 * Reads and writes rows of the clothes_checklist table, reusing the checklist-item base for the
 * shared columns and adding only the price column, both when a row is read and when values are
 * written.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JClothesChecklist;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Itens de rouparia.
 */
public class JClothesChecklistService extends JChecklistItemService<JClothesChecklist> {

    public JClothesChecklistService() {
        super("clothes_checklist", "topic", "description", "weight", "room_type_ids", "price");
    }

    @Override
    protected JClothesChecklist map(ResultSet rs) throws SQLException {
        JClothesChecklist item = map(rs, new JClothesChecklist());
        // getBigDecimal returns null for a NULL price, so an item without a price keeps a null
        // price rather than zero.
        item.setPrice(rs.getBigDecimal("price"));
        return item;
    }

    @Override
    protected Object[] values(JClothesChecklist item) {
        return values(item, item.getPrice());
    }
}
