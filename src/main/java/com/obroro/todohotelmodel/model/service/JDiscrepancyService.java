package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JDiscrepancy;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.ADiscrepancyCriteria;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Discrepâncias apontadas pelas camareiras, gravadas pelo servidor da API.
 */
public class JDiscrepancyService extends JGenericService<JDiscrepancy> {

    public JDiscrepancyService() {
        super("discrepancy", "room_id", "user_id", "date_time", "description");
        criterion(ADiscrepancyCriteria.DATE_TIME_LE, "t.date_time <= ?");
        criterion(ADiscrepancyCriteria.DATE_TIME_GE, "t.date_time >= ?");
        criterion(ADiscrepancyCriteria.ROOM_FK_IN, "t.room_id IN (?)");
        criterion(ADiscrepancyCriteria.USER_FK_IN, "t.user_id IN (?)");
        criterion(ADiscrepancyCriteria.HOTEL_SECTION_FK_IN, "t.room_id IN (SELECT r.id FROM room r WHERE r.hotel_section_id IN (?))");
    }

    @Override
    protected String order() {
        return " ORDER BY t.date_time DESC, t.id";
    }

    @Override
    protected JDiscrepancy map(ResultSet rs) throws SQLException {
        JDiscrepancy discrepancy = new JDiscrepancy();
        discrepancy.setId(rs.getLong("id"));
        discrepancy.setRoom(JServiceLocator.getRoomService().readById(rs.getLong("room_id")));
        discrepancy.setUser(JServiceLocator.getUserService().readById(rs.getLong("user_id")));
        discrepancy.setDateTime(rs.getLong("date_time"));
        discrepancy.setDescription(rs.getString("description"));
        return discrepancy;
    }

    @Override
    protected Object[] values(JDiscrepancy discrepancy) {
        return new Object[] {discrepancy.getRoom(), discrepancy.getUser(), discrepancy.getDateTime(), discrepancy.getDescription()};
    }
}
