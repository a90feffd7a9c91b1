/*
 * Maps arrangement types, each with a name, a description and a duration, between the
 * arrangement_type table and JArrangementType for JGenericService.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JArrangementType;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Tipos de arrumação.
 */
public class JArrangementTypeService extends JGenericService<JArrangementType> {

    public JArrangementTypeService() {
        super("arrangement_type", "name", "description", "duration");
    }

    @Override
    protected JArrangementType map(ResultSet rs) throws SQLException {
        JArrangementType type = new JArrangementType();
        type.setId(rs.getLong("id"));
        type.setName(rs.getString("name"));
        type.setDescription(rs.getString("description"));
        // duration holds the name of a Duration constant; valueOf throws on a null or unknown
        // name, so such a row can't be read.
        type.setDuration(JArrangementType.Duration.valueOf(rs.getString("duration")));
        return type;
    }

    @Override
    protected Object[] values(JArrangementType type) {
        return new Object[] {type.getName(), type.getDescription(), type.getDuration()};
    }
}
