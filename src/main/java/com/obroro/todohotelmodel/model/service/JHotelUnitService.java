/*
 * Maps hotel units between the hotel_unit table and JHotelUnit through the generic service; name
 * is the only written column besides the id.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JHotelUnit;

import java.sql.ResultSet;
import java.sql.SQLException;

public class JHotelUnitService extends JGenericService<JHotelUnit> {

    public JHotelUnitService() {
        super("hotel_unit", "name");
    }

    @Override
    protected JHotelUnit map(ResultSet rs) throws SQLException {
        JHotelUnit unit = new JHotelUnit();
        unit.setId(rs.getLong("id"));
        unit.setName(rs.getString("name"));
        return unit;
    }

    @Override
    protected Object[] values(JHotelUnit unit) {
        // One value per column given to the constructor, in the same order: name.
        return new Object[] {unit.getName()};
    }
}
