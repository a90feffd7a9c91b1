/*
 * Stores cleaning tickets and builds the queries behind the cleaning reports. The constructor
 * registers one SQL condition for each ACleaningTicketCriteria key, and the where method returns
 * the WHERE clause for a criteria map and fills its parameters, which the report methods reuse in
 * their own SQL. createCleaningRoute makes one ticket per room and user through create, which
 * records the room's cleaning and occupation status at creation. For tickets without that record,
 * map falls back to the room's current state. The per-user reports go through grouped, which
 * groups by user and one more key and maps each row with a Row.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JCleaningTicket;
import com.obroro.todohotelcommons.model.JCleaningTicketByType;
import com.obroro.todohotelcommons.model.JCleaningTicketToRoomMaid;
import com.obroro.todohotelcommons.model.JDistribution;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelcommons.model.enums.ECleaningStatus;
import com.obroro.todohotelcommons.model.enums.ECleaningType;
import com.obroro.todohotelcommons.model.enums.EDistributionType;
import com.obroro.todohotelcommons.model.enums.EOccupationStatus;
import com.obroro.todohotelcommons.model.enums.ERoomCleaningStatus;
import com.obroro.todohotelmodel.model.JDatabase;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.ACleaningTicketCriteria;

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

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

/**
 * Tickets de limpeza: uma limpeza de um quarto por uma camareira, criada pela distribuição do dia.
 */
public class JCleaningTicketService extends JGenericService<JCleaningTicket> {

    public JCleaningTicketService() {
        // values returns the fields in this column order. map reads wifi_signal_level, but the
        // column isn't listed here, so create and update don't write it.
        super("cleaning_ticket", "room_id", "user_id", "cleaning_status", "cleaning_type", "appointed_status_id", "created_time",
                "date_start", "date_finish", "time", "balance", "has_provided_checkout", "inspection", "done", "responsible_release_id",
                "room_cleaning_status", "room_occupation_status", "note", "observation");
        criterion(ACleaningTicketCriteria.CLEANING_STATUS_EQ, "t.cleaning_status = ?");
        criterion(ACleaningTicketCriteria.CLEANING_STATUS_IN, "t.cleaning_status IN (?)");
        criterion(ACleaningTicketCriteria.CREATED_TIME_GT, "t.created_time > ?");
        criterion(ACleaningTicketCriteria.CREATED_TIME_LT, "t.created_time < ?");
        criterion(ACleaningTicketCriteria.INSPECTION, "t.inspection = ?");
        // Tickets store the ECleaningType name, and the CASE turns it into getValue() so the
        // filter can take codes. It is built from ECleaningType.values(), so new constants are
        // included, and a NULL type matches no code.
        criterion(ACleaningTicketCriteria.CLEANING_TYPE_FK_IN, "(CASE t.cleaning_type" + Arrays.stream(ECleaningType.values())
                .map(type -> " WHEN '" + type + "' THEN " + type.getValue()).collect(Collectors.joining()) + " END) IN (?)");
        criterion(ACleaningTicketCriteria.HOTEL_SECTION_FK, "t.room_id IN (SELECT r.id FROM room r WHERE r.hotel_section_id = ?)");
        criterion(ACleaningTicketCriteria.USER_FK_EQ, "t.user_id = ?");
        criterion(ACleaningTicketCriteria.USER_FK_IN, "t.user_id IN (?)");
        criterion(ACleaningTicketCriteria.REALLY_CLEANED, REALLY_CLEANED + " = ?");
        criterion(ACleaningTicketCriteria.ROOM_FK_IN, "t.room_id IN (?)");
        // COALESCE turns a missing appointed status into 0, which is how id 0 selects tickets that
        // have none.
        criterion(ACleaningTicketCriteria.APPOINTED_STATUS_FK_IN, "COALESCE(t.appointed_status_id, 0) IN (?)");
        criterion(ACleaningTicketCriteria.HOTEL_SECTION_FK_IN, "t.room_id IN (SELECT r.id FROM room r WHERE r.hotel_section_id IN (?))");
        criterion(ACleaningTicketCriteria.ROOM_TYPE_FK_IN, "t.room_id IN (SELECT r.id FROM room r WHERE r.room_type_id IN (?))");
        criterion(ACleaningTicketCriteria.ROOM_OCCUPATION_STATUS_IN, "t.room_occupation_status IN (?)");
        criterion(ACleaningTicketCriteria.ROOM_CLEANING_STATUS_IN, "t.room_cleaning_status IN (?)");
        // Faixas como no relatório de sinal Wi-Fi: sem leitura (positivo), ou até -55 sem fim registrado, é 4
        criterion(ACleaningTicketCriteria.ROOM_WIFI_RANGE, "(CASE WHEN t.wifi_signal_level > 0 OR t.wifi_signal_level > -55 AND COALESCE(t.date_finish, 0) <= 0 THEN 4"
                + " WHEN t.wifi_signal_level > -55 THEN 3 WHEN t.wifi_signal_level > -70 THEN 2 WHEN t.wifi_signal_level > -85 THEN 1 ELSE 0 END) IN (?)");
        // Empty text counts as no note, the same as NULL; the comparison gives a boolean that is
        // matched against the given true or false.
        criterion(ACleaningTicketCriteria.THERE_IS_NOTE, "(COALESCE(t.note, '') <> '') = ?");
    }

    /**
     * Os tickets com o quarto como está agora. O quarto de cada ticket já é lido da tabela room no
     * seu estado atual, então é a mesma leitura de readByCriteria.
     */
    public List<JCleaningTicket> readByCriteriaWithRealTimeRoom(Map<Long, Object> criteria) {
        return readByCriteria(criteria);
    }

    /** Se há algum ticket criado hoje. */
    public boolean hasCleaningTicketToday() {
        Map<Long, Object> criteria = new HashMap<>();
        // Today in the JVM's default time zone. GT with midnight minus 1 ms includes a ticket
        // created exactly at midnight, and LT with the next midnight leaves out the following day.
        DateTime today = new DateTime().withTimeAtStartOfDay();
        criteria.put(ACleaningTicketCriteria.CREATED_TIME_GT, today.getMillis() - 1);
        criteria.put(ACleaningTicketCriteria.CREATED_TIME_LT, today.plusDays(1).getMillis());
        return countByCriteria(criteria) > 0;
    }

    /** Apaga os tickets criados no dia dado. */
    public void deleteForDay(LocalDate day) {
        DateTime start = day.toDateTimeAtStartOfDay();
        // A half-open day from local midnight to the next midnight, so each ticket falls in only
        // one day.
        execute("DELETE FROM cleaning_ticket WHERE created_time >= ? AND created_time < ?", start.getMillis(), start.plusDays(1).getMillis());
    }

    @Override
    protected JCleaningTicket map(ResultSet rs) throws SQLException {
        JCleaningTicket ticket = new JCleaningTicket();
        ticket.setId(rs.getLong("id"));
        Long room = getLong(rs, "room_id");
        // Room, user, appointed status and responsible are each read by id, so every mapped row
        // issues further reads.
        ticket.setRoom(room == null ? null : JServiceLocator.getRoomService().readById(room));
        Long user = getLong(rs, "user_id");
        ticket.setUser(user == null ? null : JServiceLocator.getUserService().readById(user));
        // cleaning_status must be set, because valueOf throws on NULL or on an unknown name;
        // cleaning_type may be NULL.
        ticket.setCleaningStatus(ECleaningStatus.valueOf(rs.getString("cleaning_status")));
        String cleaningType = rs.getString("cleaning_type");
        ticket.setCleaningType(cleaningType == null ? null : ECleaningType.valueOf(cleaningType));
        Long appointedStatus = getLong(rs, "appointed_status_id");
        ticket.setAppointedStatus(appointedStatus == null ? null : JServiceLocator.getAppointedStatusService().readById(appointedStatus));
        // created_time, time and balance use rs.getLong, so a NULL reads as 0.
        ticket.setCreatedTime(rs.getLong("created_time"));
        ticket.setDateStart(getLong(rs, "date_start"));
        ticket.setDateFinish(getLong(rs, "date_finish"));
        ticket.setTime(rs.getLong("time"));
        ticket.setBalance(rs.getLong("balance"));
        ticket.setHasProvidedCheckout(rs.getBoolean("has_provided_checkout"));
        ticket.setInspection(rs.getBoolean("inspection"));
        ticket.setDone(rs.getBoolean("done"));
        Long responsibleRelease = getLong(rs, "responsible_release_id");
        ticket.setResponsibleRelease(responsibleRelease == null ? null : JServiceLocator.getUserService().readById(responsibleRelease));
        // Ticket sem a situação do quarto gravada: a atual do quarto
        String roomCleaningStatus = rs.getString("room_cleaning_status");
        ticket.setRoomCleaningStatus(roomCleaningStatus != null ? ERoomCleaningStatus.valueOf(roomCleaningStatus) : ticket.getRoom() == null ? null : ticket.getRoom().getCleaningStatus());
        String roomOccupationStatus = rs.getString("room_occupation_status");
        ticket.setRoomOccupationStatus(roomOccupationStatus != null ? EOccupationStatus.valueOf(roomOccupationStatus) : ticket.getRoom() == null ? null : ticket.getRoom().getRoomStatus());
        ticket.setWifiSignalLevel(rs.getInt("wifi_signal_level"));
        ticket.setNote(rs.getString("note"));
        ticket.setObservation(rs.getString("observation"));
        return ticket;
    }

    @Override
    protected Object[] values(JCleaningTicket ticket) {
        // Same order as the constructor's columns; a new field needs a column name and an entry at
        // the same position.
        return new Object[] {ticket.getRoom(), ticket.getUser(), ticket.getCleaningStatus(), ticket.getCleaningType(), ticket.getAppointedStatus(),
                ticket.getCreatedTime(), ticket.getDateStart(), ticket.getDateFinish(), ticket.getTime(), ticket.getBalance(),
                ticket.isHasProvidedCheckout(), ticket.getInspection(), ticket.isDone(), ticket.getResponsibleRelease(),
                ticket.getRoomCleaningStatus(), ticket.getRoomOccupationStatus(), ticket.getNote(), ticket.getObservation()};
    }

    /**
     * Cria a rota de limpeza do dia: um ticket WAITING por quarto para a sua camareira, com o tipo
     * de limpeza e o checkout previsto do quarto, e o registro da distribuição feita.
     */
    public void createCleaningRoute(Map<Long, Set<Long>> roomsByUser, JUser responsible, EDistributionType type) {
        // One timestamp serves all tickets and the distribution record. readById must find every
        // room, because a null room makes room.getCleaningType() throw. Tickets get a JUser that
        // holds only the id and go through create, which records the room status; an empty map
        // still records the distribution.
        long now = System.currentTimeMillis();
        for (Map.Entry<Long, Set<Long>> entry : roomsByUser.entrySet()) {
            for (Long roomId : entry.getValue()) {
                JRoom room = JServiceLocator.getRoomService().readById(roomId);
                JCleaningTicket ticket = new JCleaningTicket();
                ticket.setRoom(room);
                ticket.setUser(new JUser(entry.getKey()));
                ticket.setCleaningStatus(ECleaningStatus.WAITING);
                ticket.setCleaningType(room.getCleaningType());
                ticket.setHasProvidedCheckout(room.isNextCleaningCheckout());
                ticket.setCreatedTime(now);
                create(ticket);
            }
        }
        JDistribution distribution = new JDistribution();
        distribution.setResponsable(responsible);
        distribution.setDateTime(now);
        distribution.setType(type);
        JServiceLocator.getDistributionService().create(distribution);
    }

    /** O ticket mais recente do quarto (só entre os criados hoje, quando onlyToday), ou null. */
    public JCleaningTicket getLastCleanFromRoom(JRoom room, boolean onlyToday) {
        // Long.MIN_VALUE lets every row pass the created_time bound when onlyToday is false; id
        // breaks ties between tickets created in the same millisecond.
        long from = onlyToday ? new DateTime().withTimeAtStartOfDay().getMillis() : Long.MIN_VALUE;
        List<JCleaningTicket> tickets = query(select() + " WHERE t.room_id = ? AND t.created_time >= ? ORDER BY t.created_time DESC, t.id DESC LIMIT 1",
                Arrays.asList(room.getId(), from));
        return tickets.isEmpty() ? null : tickets.get(0);
    }

    /** Passa o ticket para o usuário de id dado. */
    public void changeTicketUser(JCleaningTicket ticket, Long userId) {
        ticket.setUser(JServiceLocator.getUserService().readById(userId));
        // update writes the whole ticket, so any other unsaved changes on it are saved too.
        update(ticket);
    }

    /** Ticket concluído com um status apontado de quarto limpo: nem sujo nem bloqueado (4 a 8). */
    private static final String REALLY_CLEANED = "(t.done AND t.appointed_status_id NOT IN (4, 5, 6, 7, 8))";

    /**
     * Lets the row mappers given to grouped throw SQLException, which java.util.function.Function
     * can't.
     */
    private interface Row<R> {
        R map(ResultSet rs) throws SQLException;
    }

    /** Grava com a situação do quarto na criação do ticket, que o relatório de distribuição mostra. */
    @Override
    public JCleaningTicket create(JCleaningTicket ticket) {
        // Runs only when a room is set and the caller gave no cleaning status; the occupation
        // status is overwritten along with it, based on the cleaning status alone.
        if (ticket.getRoom() != null && ticket.getRoomCleaningStatus() == null) {
            ticket.setRoomCleaningStatus(ticket.getRoom().getCleaningStatus());
            ticket.setRoomOccupationStatus(ticket.getRoom().getRoomStatus());
        }
        return super.create(ticket);
    }

    /**
     * Os tickets dos critérios com o saldo calculado: a meta do tipo do quarto (a de checkout, com
     * checkout previsto) menos o tempo; 0 sem tempo registrado.
     */
    public List<JCleaningTicket> readByBalanceAndCriteria(Map<Long, Object> criteria) {
        // For example, a goal of 30 and a time of 25 give 5, a time of 40 gives -10, and a time of
        // 0 gives 0. The LEFT JOINs keep tickets without a room or room type, whose balance is
        // then NULL when time is above 0. where fills params in placeholder order, and the CASE
        // adds none.
        List<Object> params = new ArrayList<>();
        String where = where(criteria, params);
        // map lê a primeira coluna balance, a calculada
        return query("SELECT CASE WHEN t.time > 0 THEN (CASE WHEN t.has_provided_checkout THEN rt.checkout_cleaning_time_goal ELSE rt.cleaning_time_goal END)"
                + " - t.time ELSE 0 END AS balance, t.* FROM cleaning_ticket t LEFT JOIN room r ON r.id = t.room_id LEFT JOIN room_type rt ON rt.id = r.room_type_id"
                + where + order(), params);
    }

    /**
     * Por camareira e dia (no fuso do programa), dos tickets dos critérios: distribuídos com o quarto
     * limpo e sujo, limpezas feitas, não concluídos; sem o tempo.
     */
    public List<JCleaningTicketToRoomMaid> readCleaningTicketToRoomMaidCriteria(Map<Long, Object> criteria) {
        // The constant 0 fills the time column, so both reports share one mapper.
        return readToRoomMaid(criteria, "0", "");
    }

    /** Como readCleaningTicketToRoomMaidCriteria, só dos tickets com tempo registrado e com o tempo somado. */
    public List<JCleaningTicketToRoomMaid> readCleaningTicketToRoomMaidWithTimeSpentCriteria(Map<Long, Object> criteria) {
        // t.time > 0 filters rows before counting, so every count here covers only timed tickets
        // and can be lower than in readCleaningTicketToRoomMaidCriteria.
        return readToRoomMaid(criteria, "SUM(t.time)", " AND t.time > 0");
    }

    private List<JCleaningTicketToRoomMaid> readToRoomMaid(Map<Long, Object> criteria, String timeSpent, String condition) {
        // Result columns: 1 user, 2 first creation time, 3 distributed clean, 4 distributed not
        // clean, 5 really cleaned, 6 not done, 7 time. IS DISTINCT FROM counts a NULL room status
        // as not clean.
        return grouped("MIN(t.created_time), COUNT(*) FILTER (WHERE t.room_cleaning_status = 'CLEAN'), COUNT(*) FILTER (WHERE t.room_cleaning_status IS DISTINCT FROM 'CLEAN'),"
                + " COUNT(*) FILTER (WHERE " + REALLY_CLEANED + "), COUNT(*) FILTER (WHERE NOT t.done), " + timeSpent,
                "(to_timestamp(t.created_time / 1000.0) AT TIME ZONE ?)::date", criteria, condition, rs -> {
                    JCleaningTicketToRoomMaid row = new JCleaningTicketToRoomMaid();
                    row.setUser(new JUser(rs.getLong(1)));
                    row.setCreatedTime(rs.getLong(2));
                    row.setCleanDistributedAmount(rs.getLong(3));
                    row.setDirtyDistributedAmount(rs.getLong(4));
                    row.setDoneAmount(rs.getLong(5));
                    row.setNotClassifiedAmount(rs.getLong(6));
                    row.setTimeSpent(rs.getLong(7));
                    return row;
                }, DateTimeZone.getDefault().getID());
    }

    /** Limpezas feitas por camareira e tipo de limpeza, dos tickets dos critérios. */
    public List<JCleaningTicketByType> readCleaningTicketByTypeCriteria(Map<Long, Object> criteria) {
        // NULL types are filtered out because valueOf would throw on them; groups with no done
        // ticket still appear with 0. ORDER BY 2 sorts by the type name.
        return grouped("t.cleaning_type, COUNT(*) FILTER (WHERE t.done)", "t.cleaning_type", criteria, " AND t.cleaning_type IS NOT NULL", rs -> {
            JCleaningTicketByType row = new JCleaningTicketByType();
            row.setUser(new JUser(rs.getLong(1)));
            row.setCleaningType(ECleaningType.valueOf(rs.getString(2)));
            row.setDoneAmount(rs.getLong(3));
            return row;
        });
    }

    /** Totais por camareira e pelo agrupamento dado, em ordem da segunda coluna. */
    private <R> List<R> grouped(String columns, String groupBy, Map<Long, Object> criteria, String condition, Row<R> row, Object... groupParams) {
        List<Object> params = new ArrayList<>();
        String where = where(criteria, params);
        params.addAll(Arrays.asList(groupParams));
        // WHERE TRUE gives the added AND clauses something to attach to when there are no
        // criteria, so condition must be empty or start with " AND". params follow placeholder
        // order only while columns holds no placeholder, because the SELECT list comes before
        // WHERE. ORDER BY 2, 1 sorts by the second result column, then by user.
        String sql = "SELECT t.user_id, " + columns + " FROM cleaning_ticket t" + (where.isEmpty() ? " WHERE TRUE" : where) + " AND t.user_id IS NOT NULL"
                + condition + " GROUP BY t.user_id, " + groupBy + " ORDER BY 2, 1";
        return JDatabase.with(connection -> {
            List<R> list = new ArrayList<>();
            // try-with-resources closes the statement and the result set before the lambda returns
            // the list.
            try (PreparedStatement ps = prepare(connection.prepareStatement(sql), params); ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    list.add(row.map(rs));
                }
            }
            return list;
        });
    }
}
