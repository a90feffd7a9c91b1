/*
 * Maps discrepancy rows through the room-occurrence base, which handles the room, user, date and
 * description columns; discrepancies add no field of their own.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JDiscrepancy;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Discrepâncias apontadas pelas camareiras.
 */
public class JDiscrepancyService extends JRoomOccurrenceService<JDiscrepancy> {

    public JDiscrepancyService() {
        super("discrepancy", "room_id", "user_id", "date_time", "description");
    }

    @Override
    protected JDiscrepancy map(ResultSet rs) throws SQLException {
        return map(rs, new JDiscrepancy());
    }

    @Override
    protected Object[] values(JDiscrepancy discrepancy) {
        // The empty array means no values beyond the shared ones.
        return values(discrepancy, new Object[0]);
    }
}
