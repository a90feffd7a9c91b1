package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JAppointedStatus;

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
}
