/*
 * Manages rooms: reads them with their type, section and last appointed status, filters them by
 * many criteria, and records guest stays and status changes. All criteria reads go through the
 * overridden readByCriteria, which forces the active flag. They also go through the overridden
 * select, which adds the last appointed status column that map needs. Check-in, stay update,
 * checkout and room change first change the JRoom object, then write it with save, which also
 * records a room event and today's occupancy. Check-in, stay update and checkout send the status
 * to the GuestCenter before saving.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JCleaningTicket;
import com.obroro.todohotelcommons.model.JHotelSection;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.JRoomEvent;
import com.obroro.todohotelcommons.model.JRoomTransfer;
import com.obroro.todohotelcommons.model.JRoomStatusChartHelper;
import com.obroro.todohotelcommons.model.enums.ECleaningStatus;
import com.obroro.todohotelcommons.model.enums.ECleaningType;
import com.obroro.todohotelcommons.model.enums.EOccupationStatus;
import com.obroro.todohotelcommons.model.enums.ERoomCleaningStatus;
import com.obroro.todohotelmodel.guestcenter.JGuestCenterTicket;
import com.obroro.todohotelmodel.guestcenter.JSendRoomStatusThread;
import com.obroro.todohotelmodel.model.JDatabase;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.ARoomCriteria;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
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
        // Only these seven columns go through the generic writes, in the order of values. The
        // active flag, guest data, dates, observation and next cleaning type change only through
        // the dedicated UPDATE statements below.
        super("room", "number", "room_type_id", "hotel_section_id", "cleaning_status", "room_status", "cleaning_type", "next_cleaning_checkout");
        // Compares the number text exactly, while ROOM_NUMBER_IN compares the expression built by
        // numericRoomNumber.
        criterion(ARoomCriteria.ROOM_NUMBER_EQ, "t.number = ?");
        // readByCriteria and readDeactivatedRoomsByCriteria set this themselves, overwriting any
        // ACTIVE entry the caller passed.
        criterion(ARoomCriteria.ACTIVE, "t.active = ?");
        criterion(ARoomCriteria.HOTEL_SECTION_FK_IN, "t.hotel_section_id IN (?)");
        criterion(ARoomCriteria.ROOM_NUMBER_IN, numericRoomNumber("t.number") + " IN (?)");
        criterion(ARoomCriteria.ROOM_STATUS_EQ, "t.room_status = ?");
        criterion(ARoomCriteria.ROOM_STATUS_IN, "t.room_status IN (?)");
        criterion(ARoomCriteria.CLEANING_STATUS_IN, "t.cleaning_status IN (?)");
        criterion(ARoomCriteria.CHECKOUT_EQ, "t.check_out_date = ?");
        criterion(ARoomCriteria.ROOM_TYPE_FK_IN, "t.room_type_id IN (?)");
        criterion(ARoomCriteria.CHECKIN_DATE_LE, "t.check_in_date <= ?");
        criterion(ARoomCriteria.CHECKIN_DATE_GE, "t.check_in_date >= ?");
        criterion(ARoomCriteria.CHECKOUT_DATE_LE, "t.check_out_date <= ?");
        criterion(ARoomCriteria.CHECKOUT_DATE_GE, "t.check_out_date >= ?");
    }

    @Override
    protected JRoom map(ResultSet rs) throws SQLException {
        JRoom room = new JRoom();
        room.setId(rs.getLong("id"));
        room.setNumber(rs.getString("number"));
        // getLong keeps a NULL type as null, so no lookup of id 0 is made.
        Long roomType = getLong(rs, "room_type_id");
        room.setRoomType(roomType == null ? null : JServiceLocator.getRoomTypeService().readById(roomType));
        Long section = getLong(rs, "hotel_section_id");
        JHotelSection hotelSection = section == null ? null : JServiceLocator.getHotelSectionService().readById(section);
        if (hotelSection == null) {
            // Quarto sem setor (ou com o setor apagado): setor de id 0, que o cadastro de quartos troca
            hotelSection = new JHotelSection();
            // readWithHotelSectionFullByCriteria drops rooms by this id 0, and every room leaves
            // map with a non-null section.
            hotelSection.setId(0L);
        }
        room.setHotelSection(hotelSection);
        String cleaningStatus = rs.getString("cleaning_status");
        room.setCleaningStatus(cleaningStatus == null ? null : ERoomCleaningStatus.valueOf(cleaningStatus));
        String roomStatus = rs.getString("room_status");
        room.setRoomStatus(roomStatus == null ? null : EOccupationStatus.valueOf(roomStatus));
        room.setActive(rs.getBoolean("active"));
        // cleaning_type is read with no null check, so each row needs a valid ECleaningType name.
        room.setCleaningType(ECleaningType.valueOf(rs.getString("cleaning_type")));
        room.setNextCleaningCheckout(rs.getBoolean("next_cleaning_checkout"));
        room.setGuestName(rs.getString("guest_name"));
        room.setGuestLastName(rs.getString("guest_last_name"));
        // rs.getLong gives 0 for NULL, and checkout also writes 0, so 0 means the room has no stay
        // dates.
        room.setCheckInDate(rs.getLong("check_in_date"));
        room.setCheckOutDate(rs.getLong("check_out_date"));
        room.setExtraInformation(rs.getString("extra_information"));
        // next_cleaning_type is read as an array of Long; copying it gives a list that can be
        // changed.
        room.setNextCleaningType(new ArrayList<>(Arrays.asList((Long[]) rs.getArray("next_cleaning_type").getArray())));
        Long lastAppointedStatus = getLong(rs, "last_appointed_status_id");
        // last_appointed_status_id exists only through the subquery in select.
        room.setLastAppointedStatus(lastAppointedStatus == null ? null : JServiceLocator.getAppointedStatusService().readById(lastAppointedStatus));
        return room;
    }

    @Override
    protected Object[] values(JRoom room) {
        // Must keep the order of the constructor's columns; the last value,
        // isNextCleaningCheckout, goes to next_cleaning_checkout.
        return new Object[] {room.getNumber(), room.getRoomType(), room.getHotelSection(), room.getCleaningStatus(), room.getRoomStatus(), room.getCleaningType(),
                room.isNextCleaningCheckout()};
    }

    /** O quarto ativo com esse número, ou null. */
    public JRoom readByNumber(String number) {
        Map<Long, Object> criteria = new HashMap<>();
        // Exact text match, which readByCriteria combines with the active flag; if several active
        // rooms share the number, the first in the list is returned.
        criteria.put(ARoomCriteria.ROOM_NUMBER_EQ, number);
        List<JRoom> rooms = readByCriteria(criteria);
        return rooms.isEmpty() ? null : rooms.get(0);
    }

    /** Os quartos com setor e com esse tipo de limpeza, menos os de número igual a um dos excluídos. */
    public List<JRoom> readByCleaningTypeWithExcludedRooms(ECleaningType cleaningType, Set<JRoom> excludedRooms) {
        // Excluded rooms are matched by number, so any JRoom with the same number excludes the
        // room.
        Set<String> excludedNumbers = excludedRooms.stream().map(JRoom::getNumber).collect(Collectors.toSet());
        // Null criteria are allowed because withActive starts from an empty map.
        List<JRoom> rooms = readWithHotelSectionFullByCriteria(null);
        // Rooms without a section are already removed, so the result holds only active rooms that
        // have a section.
        rooms.removeIf(room -> room.getCleaningType() != cleaningType || excludedNumbers.contains(room.getNumber()));
        return rooms;
    }

    /**
     * Grava o ticket (quando updateTicket) e põe no quarto o status de limpeza que o ticket indica:
     * o do status apontado (4 a 6 sujo, 7 bloqueado sujo, 8 bloqueado manutenção) ou, nos demais,
     * limpo se o ticket está concluído; senão o quarto fica como está.
     */
    public void updateRoomByCleaningTicket(JCleaningTicket ticket, Boolean updateTicket) {
        // The ticket is written before the room, so a failure there stops the room update.
        if (Boolean.TRUE.equals(updateTicket)) {
            JServiceLocator.getCleaningTicketService().update(ticket);
        }
        ERoomCleaningStatus status;
        // A ticket without an appointed status gives 0 and falls to default. Status 5 makes the
        // room dirty even on a completed ticket. An id outside 4 to 8 makes it clean on a
        // completed ticket and leaves the cleaning status untouched on an open one.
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
            // Only the cleaning status changes; no event or occupancy row is written here.
            execute("UPDATE room SET cleaning_status = ? WHERE id = ?", status, ticket.getRoom().getId());
        }
    }

    /** Os quartos ativos; os excluídos no cadastro ficam em readDeactivatedRoomsByCriteria. */
    @Override
    public List<JRoom> readByCriteria(Map<Long, Object> criteria) {
        // Every read in this class that goes through readByCriteria sees only active rooms.
        return super.readByCriteria(withActive(criteria, true));
    }

    public List<JRoom> readDeactivatedRoomsByCriteria(Map<Long, Object> criteria) {
        // Calls super directly, skipping the override that would force the flag back to true.
        return super.readByCriteria(withActive(criteria, false));
    }

    /**
     * Os quartos ativos que têm setor, cada um com o setor completo (com a madrinha), como
     * readByCriteria os lê; a distribuição deixa de fora os quartos sem setor (o de id 0). A lista
     * pode ser alterada.
     */
    public List<JRoom> readWithHotelSectionFullByCriteria(Map<Long, Object> criteria) {
        List<JRoom> rooms = readByCriteria(criteria);
        // The id-0 section is the one map sets for rooms without a section.
        rooms.removeIf(room -> room.getHotelSection().getId() == 0);
        return rooms;
    }

    /** Os quartos ativos com os usuários que os registram, como readByCriteria os lê. */
    public List<JRoom> readWithUserRegistrationByCriteria(Map<Long, Object> criteria) {
        return readByCriteria(criteria);
    }

    public void updateActivation(JRoom room) {
        // room.getActive() may be true or false, so this call can both reactivate and deactivate a
        // room.
        execute("UPDATE room SET active = ? WHERE id = ?", room.getActive(), room.getId());
    }

    /** Exclui o quarto do cadastro sem apagar o seu histórico. */
    public void inactiveRoom(Long id) {
        // Only the active flag changes, so the row and its id stay in place for any rows that
        // refer to them.
        execute("UPDATE room SET active = FALSE WHERE id = ?", id);
    }

    private static Map<Long, Object> withActive(Map<Long, Object> criteria, boolean active) {
        // Copying lets callers pass null and leaves their own map unchanged.
        Map<Long, Object> all = criteria == null ? new HashMap<>() : new HashMap<>(criteria);
        all.put(ARoomCriteria.ACTIVE, active);
        return all;
    }

    /** Cada quarto com o status apontado na sua última limpeza (o ticket mais novo que tem um). */
    @Override
    protected String select() {
        // The highest ticket id with a non-null appointed status wins, so a newer ticket without
        // one does not clear it. A room with no appointed ticket gets NULL, which map keeps as
        // null.
        return "SELECT t.*, (SELECT c.appointed_status_id FROM cleaning_ticket c WHERE c.room_id = t.id AND c.appointed_status_id IS NOT NULL"
                + " ORDER BY c.id DESC LIMIT 1) AS last_appointed_status_id FROM room t";
    }

    /** Quantos quartos ativos há em cada status de limpeza e de ocupação. */
    public JRoomStatusChartHelper readRoomStatusCountForChartHelper() {
        return JDatabase.with(connection -> {
            JRoomStatusChartHelper helper = new JRoomStatusChartHelper();
            // GROUP BY 1, 2 groups by the two status columns by position; each row is one pair
            // with its count, and NULL statuses form their own groups, passed on as null.
            try (PreparedStatement ps = connection.prepareStatement("SELECT cleaning_status, room_status, COUNT(*) FROM room WHERE active GROUP BY 1, 2");
                 ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    helper.add(rs.getString(1), rs.getString(2), rs.getLong(3));
                }
            }
            return helper;
        });
    }

    /** Grava os tipos de arrumação da próxima limpeza do quarto. */
    public void updateNextCleaningType(List<Long> nextCleaningType, Long roomId) {
        // Converted to Long[] so it binds to the array column that map reads back.
        execute("UPDATE room SET next_cleaning_type = ? WHERE id = ?", nextCleaningType.toArray(new Long[0]), roomId);
    }

    /** Grava a observação do quarto e registra o evento. */
    public void updateExtraInformation(Long roomId, String extraInformation, Boolean manual) {
        execute("UPDATE room SET extra_information = ? WHERE id = ?", extraInformation, roomId);
        // readById runs after the update, so the event gets the room with its new observation.
        event(readById(roomId), "Observação: " + extraInformation, manual);
    }

    /** Check-in: o hóspede e as datas da estadia; o quarto fica ocupado. */
    public void checkin(JRoom room, String guestName, String guestLastName, long checkInDate, long checkOutDate, boolean manual) throws IOException {
        // Changes fields of the caller's object, and that object is the one saved.
        stay(room, guestName, guestLastName, checkInDate, checkOutDate);
        room.setRoomStatus(EOccupationStatus.OCCUPIED);
        sendAndSave(room, "Check-in: " + guestName + " " + guestLastName, manual);
    }

    /** Altera o hóspede e as datas da estadia. */
    public void updateCheckinInfo(Long roomId, String guestName, String guestLastName, long checkInDate, long checkOutDate, boolean manual) throws IOException {
        JRoom room = readById(roomId);
        // Room status and cleaning status are kept; only the guest and the dates change.
        stay(room, guestName, guestLastName, checkInDate, checkOutDate);
        sendAndSave(room, "Estadia alterada: " + guestName + " " + guestLastName, manual);
    }

    /** Check-out: o hóspede sai e o quarto fica em checkout, sujo. */
    public void checkout(Long roomId, boolean manual) throws IOException {
        JRoom room = readById(roomId);
        // An empty guest and 0 dates mark the room as having no stay.
        stay(room, null, null, 0, 0);
        room.setRoomStatus(EOccupationStatus.CHECKOUT);
        // The cleaning status changes in the object before sendAndSave, so the GuestCenter
        // receives the dirty status.
        room.setCleaningStatus(ERoomCleaningStatus.DIRTY);
        sendAndSave(room, "Check-out", manual);
    }

    /**
     * Troca de quarto: o hóspede passa ao quarto de destino, que fica ocupado e com a observação
     * dada; o quarto de origem (o objeto dado também) fica vago com o status de limpeza dado.
     */
    public void changeRoom(JRoom room, JRoom target, ERoomCleaningStatus cleaningStatus, boolean manual, String extraInformation) {
        // Guest data are copied to the target before the origin is cleared; swapping these two
        // stay calls would give the target a null guest and 0 dates.
        stay(target, room.getGuestName(), room.getGuestLastName(), room.getCheckInDate(), room.getCheckOutDate());
        target.setRoomStatus(EOccupationStatus.OCCUPIED);
        target.setExtraInformation(extraInformation);
        stay(room, null, null, 0, 0);
        room.setRoomStatus(EOccupationStatus.VACANT);
        room.setCleaningStatus(cleaningStatus);
        // Uses save, not sendAndSave, so no status goes to the GuestCenter here; each save writes
        // an event and runs recordToday, so today's occupancy is recorded twice.
        save(target, "Troca de quarto: hóspede vindo do quarto " + room.getNumber(), manual);
        save(room, "Troca de quarto: hóspede foi para o quarto " + target.getNumber(), manual);
        // The transfer is recorded only after both rooms are written.
        JServiceLocator.getRoomTransferService().create(new JRoomTransfer(room, target));
    }

    private static void stay(JRoom room, String guestName, String guestLastName, long checkInDate, long checkOutDate) {
        room.setGuestName(guestName);
        room.setGuestLastName(guestLastName);
        room.setCheckInDate(checkInDate);
        room.setCheckOutDate(checkOutDate);
    }

    /** Envia o status ao GuestCenter (quando a integração está ligada) e só então grava. */
    private void sendAndSave(JRoom room, String description, boolean manual) throws IOException {
        // The appointed status is derived from the room's current cleaning status; if the send
        // throws IOException, save never runs and the database stays unchanged.
        JSendRoomStatusThread.sendTicketSync(new JGuestCenterTicket(room,
                JServiceLocator.getAppointedStatusService().getAppointedStatusFromRoomCleaningStatus(room.getCleaningStatus()), null));
        save(room, description, manual);
    }

    /** Grava os status, o hóspede e a observação do quarto, registra o evento e a ocupação de hoje. */
    private void save(JRoom room, String description, boolean manual) {
        // The placeholders, in order: cleaning status, occupancy, guest name, last name, check-in,
        // check-out, observation, then the id in the WHERE.
        execute("UPDATE room SET cleaning_status = ?, room_status = ?, guest_name = ?, guest_last_name = ?, check_in_date = ?, check_out_date = ?,"
                + " extra_information = ? WHERE id = ?", room.getCleaningStatus(), room.getRoomStatus(), room.getGuestName(), room.getGuestLastName(),
                room.getCheckInDate(), room.getCheckOutDate(), room.getExtraInformation(), room.getId());
        event(room, description, manual);
        // Runs after the room update, so today's occupancy reflects the new status of every active
        // room.
        JServiceLocator.getOccupationService().recordToday();
    }

    /** Evento do quarto sem usuário; manual quando a mudança foi feita por um usuário na web. */
    private static void event(JRoom room, String description, boolean manual) {
        // The null is the user, so these events never have one, which the nullable user_id read in
        // JRoomEventService allows.
        JRoomEvent event = new JRoomEvent(room, null, description);
        event.setManual(manual);
        JServiceLocator.getRoomEventService().create(event);
    }
}
