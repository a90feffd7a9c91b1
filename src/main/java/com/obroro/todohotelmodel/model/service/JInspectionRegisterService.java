package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JInspectionRegister;
import com.obroro.todohotelmodel.model.JServiceLocator;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Registros das inspeções feitas pela web.
 */
public class JInspectionRegisterService extends JGenericService<JInspectionRegister> {

    public JInspectionRegisterService() {
        super("inspection_register", "inspection_accepted", "appointed_status_id", "date", "room_id", "inspector_id");
    }

    @Override
    protected JInspectionRegister map(ResultSet rs) throws SQLException {
        JInspectionRegister register = new JInspectionRegister();
        register.setId(rs.getLong("id"));
        register.setInspectionAccepted(rs.getBoolean("inspection_accepted"));
        Long status = getLong(rs, "appointed_status_id");
        register.setAppointedStatus(status == null ? null : JServiceLocator.getAppointedStatusService().readById(status));
        register.setDate(getLong(rs, "date"));
        Long room = getLong(rs, "room_id");
        register.setRoom(room == null ? null : JServiceLocator.getRoomService().readById(room));
        Long inspector = getLong(rs, "inspector_id");
        register.setInspector(inspector == null ? null : JServiceLocator.getUserService().readById(inspector));
        return register;
    }

    @Override
    protected Object[] values(JInspectionRegister register) {
        return new Object[] {register.isInspectionAccepted(), register.getAppointedStatus(), register.getDate(), register.getRoom(), register.getInspector()};
    }
}
