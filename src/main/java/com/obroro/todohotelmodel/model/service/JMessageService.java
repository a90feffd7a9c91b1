/*
 * Stores messages between users and reads them newest first. Criteria filter by receiver, sender,
 * status, or a conversation among a set of users. readByCriteriaWithLimit reuses the same select,
 * where and order pieces as the generic reads and only adds a row limit, so the ordering decides
 * which messages are kept.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JMessage;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelmodel.model.criteria.AMessageCriteria;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JMessageService extends JGenericService<JMessage> {

    public JMessageService() {
        super("message", "user_from_id", "user_to_id", "message", "client_id", "date", "status");
        criterion(AMessageCriteria.USER_TO_EQ, "t.user_to_id = ?");
        criterion(AMessageCriteria.STATUS_EQ, "t.status = ?");
        criterion(AMessageCriteria.USER_FROM_EQ, "t.user_from_id = ?");
        // Both ids must be in the given array, and messages a user sent to himself are left out;
        // for the array {3, 9}, rows 3 to 9 and 9 to 3 match, but 3 to 3 does not.
        criterion(AMessageCriteria.USER_IN, "ARRAY[t.user_from_id, t.user_to_id] <@ ? AND t.user_from_id <> t.user_to_id");
    }

    /** Como readByCriteria, só as primeiras (mais novas) limit mensagens. */
    public List<JMessage> readByCriteriaWithLimit(Map<Long, Object> criteria, Long limit) {
        List<Object> params = new ArrayList<>();
        String where = where(criteria, params);
        // Added after where has filled its parameters, so it binds to the LIMIT placeholder at the
        // end; with limit 20, the newest 20 matching messages come back.
        params.add(limit);
        return query(select() + where + order() + " LIMIT ?", params);
    }

    /** Mais novas primeiro. */
    @Override
    protected String order() {
        // t.id DESC orders messages that share the same date.
        return " ORDER BY t.date DESC, t.id DESC";
    }

    @Override
    protected JMessage map(ResultSet rs) throws SQLException {
        JMessage message = new JMessage();
        message.setId(rs.getLong("id"));
        // Sender and receiver are built from the id only; the user table is not read.
        message.setUserFrom(new JUser(getLong(rs, "user_from_id")));
        message.setUserTo(new JUser(getLong(rs, "user_to_id")));
        message.setMessage(rs.getString("message"));
        message.setClientId(getLong(rs, "client_id"));
        message.setDate(getLong(rs, "date"));
        // The stored text must be the name of a Status constant, as values writes it.
        message.setStatus(JMessage.Status.valueOf(rs.getString("status")));
        return message;
    }

    @Override
    protected Object[] values(JMessage message) {
        return new Object[] {message.getUserFrom(), message.getUserTo(), message.getMessage(), message.getClientId(), message.getDate(), message.getStatus()};
    }
}
