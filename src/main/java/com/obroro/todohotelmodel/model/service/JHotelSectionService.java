/*
 * Maps hotel sections with their name, godmother user and hotel unit, resolving both links through
 * their services on every read and writing them back as ids.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JHotelSection;
import com.obroro.todohotelmodel.model.JServiceLocator;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Setores do hotel, com a madrinha (usuário) de cada um.
 */
public class JHotelSectionService extends JGenericService<JHotelSection> {

    public JHotelSectionService() {
        super("hotel_section", "name", "godmother_id", "hotel_unit_id");
    }

    @Override
    protected JHotelSection map(ResultSet rs) throws SQLException {
        JHotelSection section = new JHotelSection();
        section.setId(rs.getLong("id"));
        section.setName(rs.getString("name"));
        Long godmother = getLong(rs, "godmother_id");
        // A NULL id leaves the link null instead of looking up id 0.
        section.setGodmother(godmother == null ? null : JServiceLocator.getUserService().readById(godmother));
        Long unit = getLong(rs, "hotel_unit_id");
        section.setHotelUnit(unit == null ? null : JServiceLocator.getHotelUnitService().readById(unit));
        return section;
    }

    @Override
    protected Object[] values(JHotelSection section) {
        // JGenericService binds the user and unit by their ids; a null link writes NULL.
        return new Object[] {section.getName(), section.getGodmother(), section.getHotelUnit()};
    }
}
