package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JCleaningTicket;
import com.obroro.todohotelcommons.model.enums.ECleaningStatus;
import com.obroro.todohotelmodel.model.criteria.ACleaningTicketCriteria;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Tickets de limpeza: uma limpeza de um quarto por uma camareira, criada pela distribuição do dia.
 */
public class JCleaningTicketService extends JGenericService<JCleaningTicket> {

    public JCleaningTicketService() {
        super("cleaning_ticket", "cleaning_status", "created_time", "inspection");
        criterion(ACleaningTicketCriteria.CLEANING_STATUS_EQ, "t.cleaning_status = ?");
        criterion(ACleaningTicketCriteria.CLEANING_STATUS_IN, "t.cleaning_status IN (?)");
        criterion(ACleaningTicketCriteria.CREATED_TIME_GT, "t.created_time > ?");
        criterion(ACleaningTicketCriteria.CREATED_TIME_LT, "t.created_time < ?");
        criterion(ACleaningTicketCriteria.INSPECTION, "t.inspection = ?");
    }

    /** Se há algum ticket criado hoje. */
    public boolean hasCleaningTicketToday() {
        Map<Long, Object> criteria = new HashMap<>();
        DateTime today = new DateTime().withTimeAtStartOfDay();
        criteria.put(ACleaningTicketCriteria.CREATED_TIME_GT, today.getMillis() - 1);
        criteria.put(ACleaningTicketCriteria.CREATED_TIME_LT, today.plusDays(1).getMillis());
        return countByCriteria(criteria) > 0;
    }

    /** Apaga os tickets criados no dia dado. */
    public void deleteForDay(LocalDate day) {
        DateTime start = day.toDateTimeAtStartOfDay();
        execute("DELETE FROM cleaning_ticket WHERE created_time >= ? AND created_time < ?", start.getMillis(), start.plusDays(1).getMillis());
    }

    @Override
    protected JCleaningTicket map(ResultSet rs) throws SQLException {
        JCleaningTicket ticket = new JCleaningTicket();
        ticket.setId(rs.getLong("id"));
        ticket.setCleaningStatus(ECleaningStatus.valueOf(rs.getString("cleaning_status")));
        ticket.setCreatedTime(rs.getLong("created_time"));
        ticket.setInspection(rs.getBoolean("inspection"));
        return ticket;
    }

    @Override
    protected Object[] values(JCleaningTicket ticket) {
        return new Object[] {ticket.getCleaningStatus(), ticket.getCreatedTime(), ticket.getInspection()};
    }
}
