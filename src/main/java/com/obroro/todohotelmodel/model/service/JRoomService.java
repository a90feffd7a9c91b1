package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JCleaningTicket;
import com.obroro.todohotelcommons.model.JHotelSection;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.enums.ECleaningStatus;
import com.obroro.todohotelcommons.model.enums.ECleaningType;
import com.obroro.todohotelcommons.model.enums.EOccupationStatus;
import com.obroro.todohotelcommons.model.enums.ERoomCleaningStatus;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.ARoomCriteria;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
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
        criterion(ARoomCriteria.ROOM_NUMBER_EQ, "t.number = ?");
        criterion(ARoomCriteria.ACTIVE, "t.active = ?");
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
    /** O quarto ativo com esse número, ou null. */
    public JRoom readByNumber(String number) {
        Map<Long, Object> criteria = new HashMap<>();
        criteria.put(ARoomCriteria.ROOM_NUMBER_EQ, number);
        List<JRoom> rooms = readByCriteria(criteria);
        return rooms.isEmpty() ? null : rooms.get(0);
    }

    /** Os quartos com setor e com esse tipo de limpeza, menos os de número igual a um dos excluídos. */
    public List<JRoom> readByCleaningTypeWithExcludedRooms(ECleaningType cleaningType, Set<JRoom> excludedRooms) {
        Set<String> excludedNumbers = excludedRooms.stream().map(JRoom::getNumber).collect(Collectors.toSet());
        List<JRoom> rooms = readWithHotelSectionFullByCriteria(null);
        rooms.removeIf(room -> room.getCleaningType() != cleaningType || excludedNumbers.contains(room.getNumber()));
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

    /** Os quartos ativos; os excluídos no cadastro ficam em readDeactivatedRoomsByCriteria. */
    @Override
    public List<JRoom> readByCriteria(Map<Long, Object> criteria) {
        return super.readByCriteria(withActive(criteria, true));
    }

    public List<JRoom> readDeactivatedRoomsByCriteria(Map<Long, Object> criteria) {
        return super.readByCriteria(withActive(criteria, false));
    }

    /**
     * Os quartos ativos que têm setor, cada um com o setor completo (com a madrinha), como
     * readByCriteria os lê; a distribuição deixa de fora os quartos sem setor (o de id 0). A lista
     * pode ser alterada.
     */
    public List<JRoom> readWithHotelSectionFullByCriteria(Map<Long, Object> criteria) {
        List<JRoom> rooms = readByCriteria(criteria);
        rooms.removeIf(room -> room.getHotelSection().getId() == 0);
        return rooms;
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
