/*
 * Reads and writes lost-and-found entries. The occurrence base handles the four shared columns,
 * and this class adds the cleaning ticket and the observation.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JLostAndFound;
import com.obroro.todohotelmodel.model.JServiceLocator;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Achados e perdidos apontados pelas camareiras; a observação é escrita no relatório.
 */
public class JLostAndFoundService extends JRoomOccurrenceService<JLostAndFound> {

    public JLostAndFoundService() {
        super("lost_and_found", "room_id", "user_id", "date_time", "description", "cleaning_ticket_id", "observation");
    }

    @Override
    protected JLostAndFound map(ResultSet rs) throws SQLException {
        // The base fills id, room, user, date and description first.
        JLostAndFound lostAndFound = map(rs, new JLostAndFound());
        // rs.getLong gives 0 for SQL NULL, and that value is passed straight to readById.
        lostAndFound.setCleaningTicket(JServiceLocator.getCleaningTicketService().readById(rs.getLong("cleaning_ticket_id")));
        lostAndFound.setObservation(rs.getString("observation"));
        return lostAndFound;
    }

    @Override
    protected Object[] values(JLostAndFound lostAndFound) {
        // The two extras land at positions 4 and 5, after the shared values, matching
        // cleaning_ticket_id and observation in the constructor.
        return values(lostAndFound, lostAndFound.getCleaningTicket(), lostAndFound.getObservation());
    }
}
