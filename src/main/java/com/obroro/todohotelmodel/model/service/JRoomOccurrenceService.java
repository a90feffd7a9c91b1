/*
 * Gives occurrence tables shared filters, ordering, mapping and value packing; their first four
 * columns must be room_id, user_id, date_time and description. Subclasses pass those four first to
 * the constructor. They call map(rs, new X()) before reading their own columns, and they call
 * values with their extra values in column order.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JRoomOccurrence;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.ARoomOccurrenceCriteria;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;

/**
 * Base dos serviços das ocorrências num quarto, gravadas pelo servidor da API, da mais nova para a
 * mais antiga. As colunas comuns vêm primeiro: room_id, user_id, date_time, description.
 */
public abstract class JRoomOccurrenceService<T extends JRoomOccurrence> extends JGenericService<T> {

    protected JRoomOccurrenceService(String table, String... columns) {
        super(table, columns);
        criterion(ARoomOccurrenceCriteria.DATE_TIME_LE, "t.date_time <= ?");
        criterion(ARoomOccurrenceCriteria.DATE_TIME_GE, "t.date_time >= ?");
        criterion(ARoomOccurrenceCriteria.ROOM_FK_IN, "t.room_id IN (?)");
        criterion(ARoomOccurrenceCriteria.USER_FK_IN, "t.user_id IN (?)");
        // The subquery filters by the room's section without joining room in the select.
        criterion(ARoomOccurrenceCriteria.HOTEL_SECTION_FK_IN, "t.room_id IN (SELECT r.id FROM room r WHERE r.hotel_section_id IN (?))");
    }

    @Override
    protected String order() {
        // t.id orders occurrences that share the same date_time.
        return " ORDER BY t.date_time DESC, t.id";
    }

    /** Lê as colunas comuns da linha atual para a ocorrência dada. */
    protected T map(ResultSet rs, T occurrence) throws SQLException {
        occurrence.setId(rs.getLong("id"));
        occurrence.setRoom(JServiceLocator.getRoomService().readById(rs.getLong("room_id")));
        // user_id is read with rs.getLong, which gives 0 for NULL, and is always passed to
        // readById.
        occurrence.setUser(JServiceLocator.getUserService().readById(rs.getLong("user_id")));
        occurrence.setDateTime(rs.getLong("date_time"));
        occurrence.setDescription(rs.getString("description"));
        return occurrence;
    }

    /** Os valores das colunas comuns seguidos dos valores dados. */
    protected Object[] values(T occurrence, Object... others) {
        // copyOf pads the four shared values with nulls up to the full length, and arraycopy then
        // fills those slots; two extras give six values, matching a six-column table such as
        // lost_and_found.
        Object[] values = Arrays.copyOf(new Object[] {occurrence.getRoom(), occurrence.getUser(), occurrence.getDateTime(), occurrence.getDescription()},
                4 + others.length);
        System.arraycopy(others, 0, values, 4, others.length);
        return values;
    }
}
