package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JLostAndFound;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.ALostAndFoundCriteria;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Achados e perdidos apontados pelas camareiras, gravados pelo servidor da API; a observação é
 * escrita no relatório.
 */
public class JLostAndFoundService extends JGenericService<JLostAndFound> {

    public JLostAndFoundService() {
        super("lost_and_found", "cleaning_ticket_id", "room_id", "user_id", "date_time", "description", "observation");
        criterion(ALostAndFoundCriteria.DATE_TIME_LE, "t.date_time <= ?");
        criterion(ALostAndFoundCriteria.DATE_TIME_GE, "t.date_time >= ?");
        criterion(ALostAndFoundCriteria.ROOM_FK_IN, "t.room_id IN (?)");
        criterion(ALostAndFoundCriteria.USER_FK_IN, "t.user_id IN (?)");
        criterion(ALostAndFoundCriteria.HOTEL_SECTION_FK_IN, "t.room_id IN (SELECT r.id FROM room r WHERE r.hotel_section_id IN (?))");
    }

    @Override
    protected String order() {
        return " ORDER BY t.date_time DESC, t.id";
    }

    @Override
    protected JLostAndFound map(ResultSet rs) throws SQLException {
        JLostAndFound lostAndFound = new JLostAndFound();
        lostAndFound.setId(rs.getLong("id"));
        lostAndFound.setCleaningTicket(JServiceLocator.getCleaningTicketService().readById(rs.getLong("cleaning_ticket_id")));
        lostAndFound.setRoom(JServiceLocator.getRoomService().readById(rs.getLong("room_id")));
        lostAndFound.setUser(JServiceLocator.getUserService().readById(rs.getLong("user_id")));
        lostAndFound.setDateTime(rs.getLong("date_time"));
        lostAndFound.setDescription(rs.getString("description"));
        lostAndFound.setObservation(rs.getString("observation"));
        return lostAndFound;
    }

    @Override
    protected Object[] values(JLostAndFound lostAndFound) {
        return new Object[] {lostAndFound.getCleaningTicket(), lostAndFound.getRoom(), lostAndFound.getUser(), lostAndFound.getDateTime(),
                lostAndFound.getDescription(), lostAndFound.getObservation()};
    }
}
