/*
 * Records and searches an event log. The create methods stamp the current time and the side that
 * created the event (WEB or BACKEND), then insert through the generic create. Reads come newest
 * first and resolve the user through the user service. The filters turn enum columns into 1-based
 * positions so callers pass numbers, and the responsible filter compares user names, using
 * 'SISTEMA' for events without a user.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JEventTracker;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelcommons.model.enums.EModule;
import com.obroro.todohotelcommons.model.enums.ESystem;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.AEventTrackerCriteria;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * Rastreador de eventos: cada evento é uma linha com o quarto, o módulo, o responsável, a
 * descrição, a origem, o destino, o IMEI do aparelho e onde foi criado (WEB ou BACKEND).
 */
public class JEventTrackerService extends JGenericService<JEventTracker> {

    public JEventTrackerService() {
        super("event_tracker", "date_time", "room_number", "module", "user_id", "description", "origin", "destination", "imei", "created_on");
        criterion(AEventTrackerCriteria.DATE_TIME_LE, "t.date_time <= ?");
        criterion(AEventTrackerCriteria.DATE_TIME_GE, "t.date_time >= ?");
        // Only room numbers made of digits can match; any other text becomes NULL and is never in
        // the list.
        criterion(AEventTrackerCriteria.ROOM_NUMBER_IN, numericRoomNumber("t.room_number") + " IN (?)");
        // RESPONSIBLE is declared below, but as a static field it is already set before any
        // constructor runs.
        criterion(AEventTrackerCriteria.RESPONSIBLE_EQ, RESPONSIBLE + " = ?");
        criterion(AEventTrackerCriteria.RESPONSIBLE_NEQ, RESPONSIBLE + " <> ?");
        // The caller passes 1-based positions in ESystem's declaration order; a NULL origin gives
        // NULL and never matches.
        criterion(AEventTrackerCriteria.ORIGIN_IN, code("t.origin", ESystem.values()) + " IN (?)");
        criterion(AEventTrackerCriteria.DESTINATION_IN, code("t.destination", ESystem.values()) + " IN (?)");
        // No "IN (?)" here, so the same value is bound whole to both "?": a value containing 0
        // matches every module, otherwise the module's position must be in it.
        criterion(AEventTrackerCriteria.MODULE_IN, "(0 = ANY(?) OR " + code("t.module", EModule.values()) + " = ANY(?))");
        // The value is bound twice; an empty string turns the filter off.
        criterion(AEventTrackerCriteria.IMEI_EQ, "(? = '' OR t.imei = ?)");
    }

    /**
     * A subquery runs per row; a missing user_id, or one with no users row, compares as 'SISTEMA'.
     */
    private static final String RESPONSIBLE = "COALESCE((SELECT u.name FROM users u WHERE u.id = t.user_id), 'SISTEMA')";

    /** Código da coluna de enum: a posição do nome entre os valores, a partir de 1. */
    private static String code(String column, Enum<?>[] values) {
        // Enum names are written into the SQL as literals. Example: for constants X, Y it yields
        // array_position(ARRAY['X', 'Y'], t.module), which is 2 for 'Y' and NULL for any other
        // text.
        return "array_position(ARRAY['" + Arrays.stream(values).map(Enum::name).collect(Collectors.joining("', '")) + "'], " + column + ")";
    }

    @Override
    protected String order() {
        // t.id breaks ties, so events stamped in the same millisecond keep a stable order.
        return " ORDER BY t.date_time DESC, t.id DESC";
    }

    @Override
    protected JEventTracker map(ResultSet rs) throws SQLException {
        JEventTracker event = new JEventTracker();
        event.setId(rs.getLong("id"));
        event.setDateTime(rs.getLong("date_time"));
        event.setRoomNumber(rs.getString("room_number"));
        // module and created_on must be non-null constant names, while origin and destination
        // below may be NULL.
        event.setModule(EModule.valueOf(rs.getString("module")));
        Long user = getLong(rs, "user_id");
        event.setUser(user == null ? null : JServiceLocator.getUserService().readById(user));
        event.setDescription(rs.getString("description"));
        String origin = rs.getString("origin");
        event.setOrigin(origin == null ? null : ESystem.valueOf(origin));
        String destination = rs.getString("destination");
        event.setDestination(destination == null ? null : ESystem.valueOf(destination));
        event.setImei(rs.getString("imei"));
        event.setCreatedOn(ESystem.valueOf(rs.getString("created_on")));
        return event;
    }

    @Override
    protected Object[] values(JEventTracker event) {
        return new Object[] {event.getDateTime(), event.getRoomNumber(), event.getModule(), event.getUser(), event.getDescription(),
                event.getOrigin(), event.getDestination(), event.getImei(), event.getCreatedOn()};
    }

    /**
     * The three public creators differ only in created_on and in whether a user is stored.
     */
    public void createOnWeb(JRoom room, EModule module, JUser user, String description, ESystem origin, ESystem destination, String imei) {
        create(room, module, user, description, origin, destination, imei, ESystem.WEB);
    }

    public void createOnBackend(JRoom room, EModule module, JUser user, String description, ESystem origin, ESystem destination, String imei) {
        create(room, module, user, description, origin, destination, imei, ESystem.BACKEND);
    }

    /** Evento do próprio sistema, sem usuário responsável. */
    public void createOnBackendBySystem(JRoom room, EModule module, String description, ESystem origin, ESystem destination, String imei) {
        // A null user is bound as NULL user_id, which the responsible filter reads as 'SISTEMA'.
        create(room, module, null, description, origin, destination, imei, ESystem.BACKEND);
    }

    private void create(JRoom room, EModule module, JUser user, String description, ESystem origin, ESystem destination, String imei, ESystem createdOn) {
        JEventTracker event = new JEventTracker();
        event.setDateTime(System.currentTimeMillis());
        // Only the room number is stored; a null room gives a NULL room_number.
        event.setRoomNumber(room == null ? null : room.getNumber());
        event.setModule(module);
        event.setUser(user);
        event.setDescription(description);
        event.setOrigin(origin);
        event.setDestination(destination);
        event.setImei(imei);
        event.setCreatedOn(createdOn);
        // The generic create inserts the event and sets its generated id on it.
        create(event);
    }
}
