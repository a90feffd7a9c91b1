package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.enums.EOccupationStatus;
import com.obroro.todohotelcommons.model.enums.ERoomCleaningStatus;
import com.obroro.todohotelmodel.model.JServiceLocator;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Quartos, com o tipo e o setor de cada um e os seus status atuais de limpeza e de ocupação.
 */
public class JRoomService extends JGenericService<JRoom> {

    public JRoomService() {
        super("room", "number", "room_type_id", "hotel_section_id", "cleaning_status", "room_status");
    }

    @Override
    protected JRoom map(ResultSet rs) throws SQLException {
        JRoom room = new JRoom();
        room.setId(rs.getLong("id"));
        room.setNumber(rs.getString("number"));
        Long roomType = getLong(rs, "room_type_id");
        room.setRoomType(roomType == null ? null : JServiceLocator.getRoomTypeService().readById(roomType));
        Long section = getLong(rs, "hotel_section_id");
        room.setHotelSection(section == null ? null : JServiceLocator.getHotelSectionService().readById(section));
        String cleaningStatus = rs.getString("cleaning_status");
        room.setCleaningStatus(cleaningStatus == null ? null : ERoomCleaningStatus.valueOf(cleaningStatus));
        String roomStatus = rs.getString("room_status");
        room.setRoomStatus(roomStatus == null ? null : EOccupationStatus.valueOf(roomStatus));
        return room;
    }

    @Override
    protected Object[] values(JRoom room) {
        return new Object[] {room.getNumber(), room.getRoomType(), room.getHotelSection(), room.getCleaningStatus(), room.getRoomStatus()};
    }
}
