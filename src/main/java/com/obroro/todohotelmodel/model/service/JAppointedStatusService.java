/*
 * Reads and writes appointed statuses and maps a room cleaning status to one of their fixed ids.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JAppointedStatus;
import com.obroro.todohotelcommons.model.enums.ERoomCleaningStatus;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Status apontados (ids fixos de 1 a 12, gravados pelo schema), com o código PMS de cada um.
 */
public class JAppointedStatusService extends JGenericService<JAppointedStatus> {

    public JAppointedStatusService() {
        super("appointed_status", "name", "pms_status");
    }

    @Override
    protected JAppointedStatus map(ResultSet rs) throws SQLException {
        JAppointedStatus status = new JAppointedStatus(rs.getLong("id"));
        status.setName(rs.getString("name"));
        status.setPmsStatus(rs.getString("pms_status"));
        return status;
    }

    @Override
    protected Object[] values(JAppointedStatus status) {
        return new Object[] {status.getName(), status.getPmsStatus()};
    }

    /** O status apontado de um status de limpeza: limpo VC (2), sujo vago sujo (5), bloqueados D (7) e M (8). */
    public JAppointedStatus getAppointedStatusFromRoomCleaningStatus(ERoomCleaningStatus status) {
        // A null status gives null without reading the table. The switch has no default, so it
        // compiles only while it covers every ERoomCleaningStatus constant, and a new constant
        // needs an id here. Id 2 lies outside the 4 to 8 range that REALLY_CLEANED in
        // JCleaningTicketService treats as not clean; 5, 7 and 8 lie inside it.
        return status == null ? null : readById(switch (status) {
            case CLEAN -> 2L;
            case DIRTY -> 5L;
            case BLOCKED_DIRTY -> 7L;
            case BLOCKED_MAINTENANCE -> 8L;
        });
    }
}
