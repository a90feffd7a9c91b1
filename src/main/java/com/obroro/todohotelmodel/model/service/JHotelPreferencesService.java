package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JHotelPreferences;
import com.obroro.todohotelmodel.model.JServiceLocator;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Preferências de cada unidade do hotel.
 */
public class JHotelPreferencesService extends JGenericService<JHotelPreferences> {

    public JHotelPreferencesService() {
        super("hotel_preferences", "hotel_unit_id", "checklist_mandatory", "clothes_mandatory", "minibar_mandatory",
                "hide_checklist_tab", "hide_clothes_tab", "hide_minibar_tab");
    }

    @Override
    protected JHotelPreferences map(ResultSet rs) throws SQLException {
        JHotelPreferences preferences = new JHotelPreferences();
        preferences.setId(rs.getLong("id"));
        preferences.setHotelUnit(JServiceLocator.getHotelUnitService().readById(rs.getLong("hotel_unit_id")));
        preferences.setChecklistMandatory(rs.getBoolean("checklist_mandatory"));
        preferences.setClothesMandatory(rs.getBoolean("clothes_mandatory"));
        preferences.setMinibarMandatory(rs.getBoolean("minibar_mandatory"));
        preferences.setHideChecklistTab(rs.getBoolean("hide_checklist_tab"));
        preferences.setHideClothesTab(rs.getBoolean("hide_clothes_tab"));
        preferences.setHideMinibarTab(rs.getBoolean("hide_minibar_tab"));
        return preferences;
    }

    @Override
    protected Object[] values(JHotelPreferences preferences) {
        return new Object[] {preferences.getHotelUnit(), preferences.isChecklistMandatory(), preferences.isClothesMandatory(),
                preferences.isMinibarMandatory(), preferences.isHideChecklistTab(), preferences.isHideClothesTab(), preferences.isHideMinibarTab()};
    }
}
