/*
 * Keeps one occupancy row per room and day and computes occupancy percentages from those rows.
 * recordToday takes a snapshot of every active room at the start of the current day and overwrites
 * any row already there, so the last call of a day wins. readOccupationAsPercentage counts rows
 * twice with the same criteria, once without the occupied filter and once with it.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JOccupation;
import com.obroro.todohotelcommons.model.enums.EOccupationStatus;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.AOccupationCriteria;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * Ocupação diária dos quartos: uma linha por quarto ativo e dia, gravada a cada check-in, check-out
 * e troca de quarto com a ocupação de cada quarto naquele momento (a última do dia fica).
 */
public class JOccupationService extends JGenericService<JOccupation> {

    public JOccupationService() {
        super("occupation", "room_id", "date", "occupied");
        // Matches the row whose day contains the given instant, a day being t.date plus 86400000
        // ms; a row at midnight D matches any instant from D up to just before D plus one day.
        criterion(AOccupationCriteria.DATE_EQ, "t.date <= ? AND ? < t.date + 86400000");
        criterion(AOccupationCriteria.DATE_GE, "t.date >= ?");
        criterion(AOccupationCriteria.DATE_LE, "t.date <= ?");
        criterion(AOccupationCriteria.HOTEL_SECTION_FK_IN, "t.room_id IN (SELECT r.id FROM room r WHERE r.hotel_section_id IN (?))");
        criterion(AOccupationCriteria.ROOM_FK_IN, "t.room_id IN (?)");
        criterion(AOccupationCriteria.OCCUPIED_EQ, "t.occupied = ?");
    }

    @Override
    protected JOccupation map(ResultSet rs) throws SQLException {
        JOccupation occupation = new JOccupation();
        occupation.setId(rs.getLong("id"));
        // rs.getLong reads NULL as 0, so a room id always goes to readById.
        occupation.setRoom(JServiceLocator.getRoomService().readById(rs.getLong("room_id")));
        occupation.setDate(rs.getLong("date"));
        occupation.setOccupied(rs.getBoolean("occupied"));
        return occupation;
    }

    @Override
    protected Object[] values(JOccupation occupation) {
        return new Object[] {occupation.getRoom(), occupation.getDate(), occupation.isOccupied()};
    }

    /** Grava a ocupação de hoje de cada quarto ativo. */
    public void recordToday() {
        // The day key is midnight in the JVM's default time zone. COALESCE makes a NULL
        // room_status count as not occupied. ON CONFLICT needs a unique constraint on (room_id,
        // date).
        execute("INSERT INTO occupation (room_id, date, occupied) SELECT id, ?, COALESCE(room_status = ?, FALSE) FROM room WHERE active"
                + " ON CONFLICT (room_id, date) DO UPDATE SET occupied = EXCLUDED.occupied", new DateTime().withTimeAtStartOfDay().getMillis(),
                EOccupationStatus.OCCUPIED);
    }

    /**
     * Percentual (0 a 100, duas casas) de linhas ocupadas entre as dos critérios, sem contar o
     * filtro de ocupado/vago: a ocupação dos quartos e dias escolhidos.
     */
    public double readOccupationAsPercentage(Map<Long, Object> criteria) {
        // Works on a copy, so the caller's criteria stay unchanged.
        Map<Long, Object> all = new HashMap<>(criteria);
        all.remove(AOccupationCriteria.OCCUPIED_EQ);
        long total = countByCriteria(all);
        all.put(AOccupationCriteria.OCCUPIED_EQ, true);
        // Rounds to hundredths: 7 occupied out of 30 rows gives 70000 / 30 = 2333.3, rounded to
        // 2333 and divided to 23.33; with no rows it returns 0 and never divides by zero.
        return total == 0 ? 0 : Math.round(10000.0 * countByCriteria(all) / total) / 100.0;
    }
}
