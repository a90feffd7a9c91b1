package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JHotelSection;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.enums.EOccupationStatus;
import com.obroro.todohotelcommons.model.enums.ERoomCleaningStatus;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.ARoomCriteria;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Quartos, com o tipo e o setor de cada um e os seus status atuais de limpeza e de ocupação.
 */
public class JRoomService extends JGenericService<JRoom> {

    public JRoomService() {
        super("room", "number", "room_type_id", "hotel_section_id", "cleaning_status", "room_status");
        criterion(ARoomCriteria.ROOM_NUMBER_EQ, "t.number = ?");
        criterion(ARoomCriteria.ACTIVE, "t.active = ?");
    }

    @Override
    protected JRoom map(ResultSet rs) throws SQLException {
        JRoom room = new JRoom();
        room.setId(rs.getLong("id"));
        room.setNumber(rs.getString("number"));
        Long roomType = getLong(rs, "room_type_id");
        room.setRoomType(roomType == null ? null : JServiceLocator.getRoomTypeService().readById(roomType));
        Long section = getLong(rs, "hotel_section_id");
        JHotelSection hotelSection = section == null ? null : JServiceLocator.getHotelSectionService().readById(section);
        if (hotelSection == null) {
            // Quarto sem setor (ou com o setor apagado): setor de id 0, que o cadastro de quartos troca
            hotelSection = new JHotelSection();
            hotelSection.setId(0L);
        }
        room.setHotelSection(hotelSection);
        String cleaningStatus = rs.getString("cleaning_status");
        room.setCleaningStatus(cleaningStatus == null ? null : ERoomCleaningStatus.valueOf(cleaningStatus));
        String roomStatus = rs.getString("room_status");
        room.setRoomStatus(roomStatus == null ? null : EOccupationStatus.valueOf(roomStatus));
        room.setActive(rs.getBoolean("active"));
        return room;
    }

    @Override
    protected Object[] values(JRoom room) {
        return new Object[] {room.getNumber(), room.getRoomType(), room.getHotelSection(), room.getCleaningStatus(), room.getRoomStatus()};
    }

    /** Os quartos ativos; os excluídos no cadastro ficam em readDeactivatedRoomsByCriteria. */
    @Override
    public List<JRoom> readByCriteria(Map<Long, Object> criteria) {
        return super.readByCriteria(withActive(criteria, true));
    }

    public List<JRoom> readDeactivatedRoomsByCriteria(Map<Long, Object> criteria) {
        return super.readByCriteria(withActive(criteria, false));
    }

    /** Os quartos ativos, cada um com o setor completo (com a madrinha), como readByCriteria os lê. */
    public List<JRoom> readWithHotelSectionFullByCriteria(Map<Long, Object> criteria) {
        return readByCriteria(criteria);
    }

    /** Os quartos ativos com os usuários que os registram, como readByCriteria os lê. */
    public List<JRoom> readWithUserRegistrationByCriteria(Map<Long, Object> criteria) {
        return readByCriteria(criteria);
    }

    public void updateActivation(JRoom room) {
        execute("UPDATE room SET active = ? WHERE id = ?", room.getActive(), room.getId());
    }

    /** Exclui o quarto do cadastro sem apagar o seu histórico. */
    public void inactiveRoom(Long id) {
        execute("UPDATE room SET active = FALSE WHERE id = ?", id);
    }

    private static Map<Long, Object> withActive(Map<Long, Object> criteria, boolean active) {
        Map<Long, Object> all = criteria == null ? new HashMap<>() : new HashMap<>(criteria);
        all.put(ARoomCriteria.ACTIVE, active);
        return all;
    }
}
