package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JCleaningTicket;
import com.obroro.todohotelcommons.model.JDistribution;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelcommons.model.enums.ECleaningStatus;
import com.obroro.todohotelcommons.model.enums.ECleaningType;
import com.obroro.todohotelcommons.model.enums.EDistributionType;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.ACleaningTicketCriteria;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Tickets de limpeza: uma limpeza de um quarto por uma camareira, criada pela distribuição do dia.
 */
public class JCleaningTicketService extends JGenericService<JCleaningTicket> {

    public JCleaningTicketService() {
        super("cleaning_ticket", "room_id", "user_id", "cleaning_status", "cleaning_type", "appointed_status_id", "created_time",
                "date_start", "date_finish", "time", "balance", "has_provided_checkout", "inspection", "done", "responsible_release_id", "note", "observation");
        criterion(ACleaningTicketCriteria.CLEANING_STATUS_EQ, "t.cleaning_status = ?");
        criterion(ACleaningTicketCriteria.CLEANING_STATUS_IN, "t.cleaning_status IN (?)");
        criterion(ACleaningTicketCriteria.CREATED_TIME_GT, "t.created_time > ?");
        criterion(ACleaningTicketCriteria.CREATED_TIME_LT, "t.created_time < ?");
        criterion(ACleaningTicketCriteria.INSPECTION, "t.inspection = ?");
        criterion(ACleaningTicketCriteria.CLEANING_TYPE_FK_IN, "(CASE t.cleaning_type" + Arrays.stream(ECleaningType.values())
                .map(type -> " WHEN '" + type + "' THEN " + type.getValue()).collect(Collectors.joining()) + " END) IN (?)");
        criterion(ACleaningTicketCriteria.HOTEL_SECTION_FK, "t.room_id IN (SELECT r.id FROM room r WHERE r.hotel_section_id = ?)");
        criterion(ACleaningTicketCriteria.USER_FK_EQ, "t.user_id = ?");
        criterion(ACleaningTicketCriteria.ROOM_FK_IN, "t.room_id IN (?)");
        criterion(ACleaningTicketCriteria.HOTEL_SECTION_FK_IN, "t.room_id IN (SELECT r.id FROM room r WHERE r.hotel_section_id IN (?))");
        criterion(ACleaningTicketCriteria.USER_FK_IN, "t.user_id IN (?)");
        criterion(ACleaningTicketCriteria.APPOINTED_STATUS_FK_IN, "COALESCE(t.appointed_status_id, 0) IN (?)");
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
        Long room = getLong(rs, "room_id");
        ticket.setRoom(room == null ? null : JServiceLocator.getRoomService().readById(room));
        Long user = getLong(rs, "user_id");
        ticket.setUser(user == null ? null : JServiceLocator.getUserService().readById(user));
        ticket.setCleaningStatus(ECleaningStatus.valueOf(rs.getString("cleaning_status")));
        String cleaningType = rs.getString("cleaning_type");
        ticket.setCleaningType(cleaningType == null ? null : ECleaningType.valueOf(cleaningType));
        Long appointedStatus = getLong(rs, "appointed_status_id");
        ticket.setAppointedStatus(appointedStatus == null ? null : JServiceLocator.getAppointedStatusService().readById(appointedStatus));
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
        ticket.setNote(rs.getString("note"));
        ticket.setObservation(rs.getString("observation"));
        return ticket;
    }

    @Override
    protected Object[] values(JCleaningTicket ticket) {
        return new Object[] {ticket.getRoom(), ticket.getUser(), ticket.getCleaningStatus(), ticket.getCleaningType(), ticket.getAppointedStatus(),
                ticket.getCreatedTime(), ticket.getDateStart(), ticket.getDateFinish(), ticket.getTime(), ticket.getBalance(),
                ticket.isHasProvidedCheckout(), ticket.getInspection(), ticket.isDone(), ticket.getResponsibleRelease(), ticket.getNote(), ticket.getObservation()};
    }

    // issue 7
    /**
     * Cria a rota de limpeza do dia: um ticket WAITING por quarto para a sua camareira, com o tipo
     * de limpeza e o checkout previsto do quarto, e o registro da distribuição feita.
     */
    public void createCleaningRoute(Map<Long, Set<Long>> roomsByUser, JUser responsible, EDistributionType type) {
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
        long from = onlyToday ? new DateTime().withTimeAtStartOfDay().getMillis() : Long.MIN_VALUE;
        List<JCleaningTicket> tickets = query(select() + " WHERE t.room_id = ? AND t.created_time >= ? ORDER BY t.created_time DESC, t.id DESC LIMIT 1",
                Arrays.asList(room.getId(), from));
        return tickets.isEmpty() ? null : tickets.get(0);
    }

    /** Passa o ticket para o usuário de id dado. */
    public void changeTicketUser(JCleaningTicket ticket, Long userId) {
        ticket.setUser(JServiceLocator.getUserService().readById(userId));
        update(ticket);
    }
}
