/*
 * Maps alerts for JGenericService and registers the criteria it accepts: the visualized flag and a
 * strict time window. Alerts come back newest first.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JAlert;
import com.obroro.todohotelmodel.model.criteria.AAlertCriteria;

import java.sql.ResultSet;
import java.sql.SQLException;

public class JAlertService extends JGenericService<JAlert> {

    public JAlertService() {
        super("alert", "description", "date_time", "vizualized");
        // Each criterion links an AAlertCriteria key to the SQL condition that is added when the
        // key is in the criteria map; the column is spelled vizualized.
        criterion(AAlertCriteria.VISUALIZED, "t.vizualized = ?");
        // Both time bounds are strict, so a value equal to the bound is left out.
        criterion(AAlertCriteria.DATE_TIME_LT, "t.date_time < ?");
        criterion(AAlertCriteria.DATE_TIME_GT, "t.date_time > ?");
    }

    @Override
    protected String order() {
        return " ORDER BY t.date_time DESC, t.id DESC";
    }

    @Override
    protected JAlert map(ResultSet rs) throws SQLException {
        JAlert alert = new JAlert();
        alert.setId(rs.getLong("id"));
        alert.setDescription(rs.getString("description"));
        alert.setDateTime(getLong(rs, "date_time"));
        alert.setVizualized(rs.getBoolean("vizualized"));
        return alert;
    }

    @Override
    protected Object[] values(JAlert alert) {
        return new Object[] {alert.getDescription(), alert.getDateTime(), alert.getVizualized()};
    }
}
