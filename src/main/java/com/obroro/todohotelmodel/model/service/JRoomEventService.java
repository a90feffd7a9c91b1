/*
 * Stores room events and reads them with filters on date range, section, user, manual flag and
 * room numbers. The section and room number filters use subqueries on room, so the select needs no
 * join. Mapping loads the full room, and the user when there is one, through their services, and
 * turns the status texts back into enums.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JRoomEvent;
import com.obroro.todohotelcommons.model.enums.EOccupationStatus;
import com.obroro.todohotelcommons.model.enums.ERoomCleaningStatus;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.ARoomCriteria;
import com.obroro.todohotelmodel.model.criteria.ARoomEventCriteria;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Eventos dos quartos: as mudanças de status e de hóspede, com quem as fez.
 */
public class JRoomEventService extends JGenericService<JRoomEvent> {

    public JRoomEventService() {
        super("room_event", "room_id", "user_id", "description", "date_time", "cleaning_status", "room_status", "manual");
        criterion(ARoomEventCriteria.DATE_TIME_LE, "t.date_time <= ?");
        criterion(ARoomEventCriteria.DATE_TIME_GE, "t.date_time >= ?");
        // The subquery keeps only events of rooms in the given sections.
        criterion(ARoomEventCriteria.HOTEL_SECTION_FK_IN, "t.room_id IN (SELECT r.id FROM room r WHERE r.hotel_section_id IN (?))");
        criterion(ARoomEventCriteria.USER_FK_IN, "t.user_id IN (?)");
        // The fragment compares the flag with the given value, so passing false returns only the
        // automatic events.
        criterion(ARoomEventCriteria.ONLY_MANUAL_CHANGES, "t.manual = ?");
        // Uses the ARoomCriteria key with the same numericRoomNumber expression that JRoomService
        // uses for it, so one number list filters both rooms and their events.
        criterion(ARoomCriteria.ROOM_NUMBER_IN, "t.room_id IN (SELECT r.id FROM room r WHERE " + numericRoomNumber("r.number") + " IN (?))");
    }

    @Override
    protected JRoomEvent map(ResultSet rs) throws SQLException {
        JRoomEvent event = new JRoomEvent();
        event.setId(rs.getLong("id"));
        event.setRoom(JServiceLocator.getRoomService().readById(rs.getLong("room_id")));
        // user_id may be NULL, and getLong keeps it as null with no lookup.
        Long user = getLong(rs, "user_id");
        event.setUser(user == null ? null : JServiceLocator.getUserService().readById(user));
        event.setDescription(rs.getString("description"));
        event.setDateTime(rs.getLong("date_time"));
        String cleaningStatus = rs.getString("cleaning_status");
        // Both status columns are nullable here, so a NULL maps to a null enum and valueOf is not
        // called.
        event.setCleaningStatus(cleaningStatus == null ? null : ERoomCleaningStatus.valueOf(cleaningStatus));
        String roomStatus = rs.getString("room_status");
        event.setRoomStatus(roomStatus == null ? null : EOccupationStatus.valueOf(roomStatus));
        event.setManual(rs.getBoolean("manual"));
        return event;
    }

    @Override
    protected Object[] values(JRoomEvent event) {
        // Same order as the constructor's columns; room and user are passed as objects.
        return new Object[] {event.getRoom(), event.getUser(), event.getDescription(), event.getDateTime(), event.getCleaningStatus(),
                event.getRoomStatus(), event.isManual()};
    }
}
