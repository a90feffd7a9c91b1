package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JCleaningTicket;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.enums.ECleaningStatus;
import com.obroro.todohotelcommons.model.enums.ECleaningType;
import com.obroro.todohotelcommons.model.enums.EOccupationStatus;
import com.obroro.todohotelcommons.model.enums.ERoomCleaningStatus;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.ARoomCriteria;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Quartos, com o tipo e o setor de cada um e os seus status atuais de limpeza e de ocupação.
 */
public class JRoomService extends JGenericService<JRoom> {

    public JRoomService() {
        super("room", "number", "room_type_id", "hotel_section_id", "cleaning_status", "room_status", "cleaning_type", "next_cleaning_checkout");
        criterion(ARoomCriteria.HOTEL_SECTION_FK_IN, "t.hotel_section_id IN (?)");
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
        room.setCleaningType(ECleaningType.valueOf(rs.getString("cleaning_type")));
        room.setNextCleaningCheckout(rs.getBoolean("next_cleaning_checkout"));
        return room;
    }

    @Override
    protected Object[] values(JRoom room) {
        return new Object[] {room.getNumber(), room.getRoomType(), room.getHotelSection(), room.getCleaningStatus(), room.getRoomStatus(), room.getCleaningType(),
                room.isNextCleaningCheckout()};
    }

    // issue 7
    /** O quarto com esse número, ou null. */
    public JRoom readByNumber(String number) {
        List<JRoom> rooms = query(select() + " WHERE t.number = ?" + order(), Collections.singletonList(number));
        return rooms.isEmpty() ? null : rooms.get(0);
    }

    /** Só os quartos que têm setor, lido por inteiro (com a madrinha). A lista pode ser alterada. */
    public List<JRoom> readWithHotelSectionFullByCriteria(Map<Long, Object> criteria) {
        List<JRoom> rooms = readByCriteria(criteria);
        rooms.removeIf(room -> room.getHotelSection() == null);
        return rooms;
    }

    /** Os quartos com setor e com esse tipo de limpeza, menos os de número igual a um dos excluídos. */
    public List<JRoom> readByCleaningTypeWithExcludedRooms(ECleaningType cleaningType, Set<JRoom> excludedRooms) {
        Set<String> excludedNumbers = excludedRooms.stream().map(JRoom::getNumber).collect(Collectors.toSet());
        List<JRoom> rooms = query(select() + " WHERE t.cleaning_type = ?" + order(), Collections.singletonList(cleaningType));
        rooms.removeIf(room -> room.getHotelSection() == null || excludedNumbers.contains(room.getNumber()));
        return rooms;
    }

    /**
     * Grava o ticket (quando updateTicket) e põe no quarto o status de limpeza que o ticket indica:
     * o do status apontado (4 a 6 sujo, 7 bloqueado sujo, 8 bloqueado manutenção) ou, nos demais,
     * limpo se o ticket está concluído; senão o quarto fica como está.
     */
    public void updateRoomByCleaningTicket(JCleaningTicket ticket, Boolean updateTicket) {
        if (Boolean.TRUE.equals(updateTicket)) {
            JServiceLocator.getCleaningTicketService().update(ticket);
        }
        ERoomCleaningStatus status;
        switch (ticket.getAppointedStatus() == null ? 0 : ticket.getAppointedStatus().getId().intValue()) {
            case 4:
            case 5:
            case 6:
                status = ERoomCleaningStatus.DIRTY;
                break;
            case 7:
                status = ERoomCleaningStatus.BLOCKED_DIRTY;
                break;
            case 8:
                status = ERoomCleaningStatus.BLOCKED_MAINTENANCE;
                break;
            default:
                status = ticket.getCleaningStatus() == ECleaningStatus.COMPLETED ? ERoomCleaningStatus.CLEAN : null;
        }
        if (status != null) {
            execute("UPDATE room SET cleaning_status = ? WHERE id = ?", status, ticket.getRoom().getId());
        }
    }
}
