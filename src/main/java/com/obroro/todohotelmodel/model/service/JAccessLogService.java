/*
 * Maps api_access_log rows to JApiAccessLog objects and back, while JGenericService runs the reads
 * and writes; entries come back newest first.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JApiAccessLog;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Registro dos acessos dos aparelhos ao servidor da API, do mais recente ao mais antigo. */
public class JAccessLogService extends JGenericService<JApiAccessLog> {

    public JAccessLogService() {
        // values must return the fields in this column order; id isn't listed, so map reads it but
        // values never writes it.
        super("api_access_log", "date_time", "imei", "ip", "url");
    }

    @Override
    protected String order() {
        // id breaks ties, so entries with the same date_time keep a fixed order.
        return " ORDER BY t.date_time DESC, t.id DESC";
    }

    @Override
    protected JApiAccessLog map(ResultSet rs) throws SQLException {
        JApiAccessLog log = new JApiAccessLog();
        log.setId(rs.getLong("id"));
        log.setDateTime(getLong(rs, "date_time"));
        log.setImei(rs.getString("imei"));
        log.setIp(rs.getString("ip"));
        log.setUrl(rs.getString("url"));
        return log;
    }

    @Override
    protected Object[] values(JApiAccessLog log) {
        return new Object[] {log.getDateTime(), log.getImei(), log.getIp(), log.getUrl()};
    }
}
