/*
 * Reads and writes hotel preferences, whose row id is the hotel unit's id rather than a separate
 * key, and offers getPreferences, which returns the first row or creates one for the first hotel
 * unit. Mapping fetches the unit using the row's own id.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JHotelPreferences;
import com.obroro.todohotelmodel.model.JServiceLocator;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Preferências do hotel, uma linha por unidade, com o id da unidade.
 */
public class JHotelPreferencesService extends JGenericService<JHotelPreferences> {

    public JHotelPreferencesService() {
        // "id" is a written column: values puts the hotel unit first, bound as its id, so INSERT
        // stores the unit's id and UPDATE sets id to it again.
        super("hotel_preferences", "id", "show_guest_name", "clothes_mandatory", "minibar_mandatory", "checklist_mandatory",
                "hide_minibar_tab", "hide_clothes_tab", "hide_checklist_tab", "default_pms_user", "alert_cleaning_time", "alert_exit_route_time");
    }

    /** As preferências da primeira unidade, criadas quando ainda não existem. */
    public JHotelPreferences getPreferences() {
        // No filter and ordered by t.id, so the row with the lowest id is returned.
        List<JHotelPreferences> list = readByCriteria(null);
        if (!list.isEmpty()) {
            return list.get(0);
        }
        JHotelPreferences preferences = new JHotelPreferences();
        // get(0) throws IndexOutOfBoundsException when there is no hotel unit at all.
        preferences.setHotelUnit(JServiceLocator.getHotelUnitService().readByCriteria(null).get(0));
        // create reads the id column back and sets it on the new preferences.
        return create(preferences);
    }

    @Override
    protected JHotelPreferences map(ResultSet rs) throws SQLException {
        JHotelPreferences preferences = new JHotelPreferences();
        preferences.setId(rs.getLong("id"));
        // The row's id is used as the hotel unit id.
        preferences.setHotelUnit(JServiceLocator.getHotelUnitService().readById(preferences.getId()));
        preferences.setShowGuestName(rs.getBoolean("show_guest_name"));
        preferences.setClothesMandatory(rs.getBoolean("clothes_mandatory"));
        preferences.setMinibarMandatory(rs.getBoolean("minibar_mandatory"));
        preferences.setChecklistMandatory(rs.getBoolean("checklist_mandatory"));
        preferences.setHideMinibarTab(rs.getBoolean("hide_minibar_tab"));
        preferences.setHideClothesTab(rs.getBoolean("hide_clothes_tab"));
        preferences.setHideChecklistTab(rs.getBoolean("hide_checklist_tab"));
        preferences.setDefaultPmsUser(rs.getString("default_pms_user"));
        // getBoolean and getLong give false and 0 for NULL columns.
        preferences.setAlertCleaningTime(rs.getLong("alert_cleaning_time"));
        preferences.setAlertExitRouteTime(rs.getLong("alert_exit_route_time"));
        return preferences;
    }

    @Override
    protected Object[] values(JHotelPreferences p) {
        return new Object[] {p.getHotelUnit(), p.isShowGuestName(), p.isClothesMandatory(), p.isMinibarMandatory(), p.isChecklistMandatory(),
                p.isHideMinibarTab(), p.isHideClothesTab(), p.isHideChecklistTab(), p.getDefaultPmsUser(), p.getAlertCleaningTime(),
                p.getAlertExitRouteTime()};
    }
}
