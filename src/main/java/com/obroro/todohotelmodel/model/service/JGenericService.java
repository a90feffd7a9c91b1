/*
 * Base of the services: each subclass gives its table, the columns it writes, a row mapper, a
 * value list and the SQL condition of each criterion key. The public read, count, create, update
 * and delete methods build SQL from these and run it through JDatabase.with on a connection. A
 * criteria map passes through where(), which appends conditions and fills a parameter list in the
 * order of the placeholders; prepare() then binds them, turning enums into names and entities into
 * ids.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JEntity;
import com.obroro.todohotelmodel.model.JDatabase;

import java.lang.reflect.Array;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base dos serviços: leitura, contagem e escrita de uma tabela por JDBC. Cada serviço diz as
 * colunas que grava, como lê uma linha e a condição SQL de cada chave de critério. Numa condição
 * "IN (?)" o "?" vira um parâmetro por elemento do array ou coleção dado; nas demais, cada "?"
 * recebe o valor dado. Um critério com valor nulo não filtra.
 */
public abstract class JGenericService<T extends JEntity> {

    protected final String table;
    /**
     * Written by INSERT and UPDATE in this order; id is written only if a subclass lists it, as
     * the hotel preferences service does.
     */
    private final String[] columns;
    /**
     * Filled through criterion in subclass constructors and read by where on every filtered query.
     */
    private final Map<Long, String> conditions = new HashMap<>();

    protected JGenericService(String table, String... columns) {
        this.table = table;
        this.columns = columns;
    }

    /** Lê a linha atual do ResultSet. */
    protected abstract T map(ResultSet rs) throws SQLException;

    /** Valores das colunas gravadas, na ordem do construtor. */
    protected abstract Object[] values(T entity);

    /**
     * A second call with the same key replaces the earlier condition.
     */
    protected void criterion(Long key, String sql) {
        conditions.put(key, sql);
    }

    /**
     * Every condition and readById refer to the alias t, so overrides must keep it.
     */
    protected String select() {
        return "SELECT t.* FROM " + table + " t";
    }

    protected String order() {
        return " ORDER BY t.id";
    }

    public T readById(Number id) {
        // Gives null when no row has the id.
        List<T> list = query(select() + " WHERE t.id = ?", Collections.singletonList(id));
        return list.isEmpty() ? null : list.get(0);
    }

    public List<T> readByCriteria(Map<Long, Object> criteria) {
        List<Object> params = new ArrayList<>();
        String where = where(criteria, params);
        return query(select() + where + order(), params);
    }

    public long countByCriteria(Map<Long, Object> criteria) {
        List<Object> params = new ArrayList<>();
        String where = where(criteria, params);
        return JDatabase.with(connection -> {
            // Wrapping select and where in a subquery counts the same rows readByCriteria returns,
            // joins included; ORDER BY is left out since it does not change a count.
            try (PreparedStatement ps = prepare(connection.prepareStatement("SELECT COUNT(*) FROM (" + select() + where + ") c"), params);
                 ResultSet rs = ps.executeQuery()) {
                // COUNT(*) always returns exactly one row.
                rs.next();
                return rs.getLong(1);
            }
        });
    }

    public T create(T entity) {
        // Example: columns name, godmother_id, hotel_unit_id give INSERT INTO hotel_section (name,
        // godmother_id, hotel_unit_id) VALUES (?, ?, ?).
        String sql = "INSERT INTO " + table + " (" + String.join(", ", columns) + ") VALUES ("
                + String.join(", ", Collections.nCopies(columns.length, "?")) + ")";
        Long id = JDatabase.with(connection -> {
            try (PreparedStatement ps = prepare(connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS), Arrays.asList(values(entity)))) {
                ps.executeUpdate();
                try (ResultSet keys = ps.getGeneratedKeys()) {
                    keys.next();
                    // The key is read by the name "id", so the table needs a column with that
                    // name.
                    return keys.getLong("id");
                }
            }
        });
        // The passed entity itself gets the id and is returned.
        entity.setId(id);
        return entity;
    }

    public void update(T entity) {
        List<Object> params = new ArrayList<>(Arrays.asList(values(entity)));
        params.add(entity.getId());
        // Example: columns a, b give "UPDATE tbl SET a = ?, b = ? WHERE id = ?"; the id was
        // appended last to fill the final "?".
        execute("UPDATE " + table + " SET " + String.join(" = ?, ", columns) + " = ? WHERE id = ?", params.toArray());
    }

    public void delete(Long id) {
        execute("DELETE FROM " + table + " WHERE id = ?", id);
    }

    protected String where(Map<Long, Object> criteria, List<Object> params) {
        // A null or empty map gives no WHERE clause, so every row is read or counted.
        if (criteria == null || criteria.isEmpty()) {
            return "";
        }
        List<String> parts = new ArrayList<>();
        for (Map.Entry<Long, Object> entry : criteria.entrySet()) {
            String sql = conditions.get(entry.getKey());
            if (sql == null) {
                // The key is checked before its value, so an unknown key throws even when its
                // value is null.
                throw new IllegalArgumentException(getClass().getSimpleName() + ": critério desconhecido " + entry.getKey());
            }
            Object value = entry.getValue();
            // A null value skips a known key without adding a condition or parameter.
            if (value == null) {
                continue;
            }
            if (sql.contains("IN (?)")) {
                List<Object> items = items(value);
                // Example: "t.status IN (?)" with [A, B] becomes "t.status IN (?, ?)" with params
                // A, B; an empty list becomes IN (NULL), which matches no row.
                parts.add(sql.replace("IN (?)", items.isEmpty() ? "IN (NULL)" : "IN (" + String.join(", ", Collections.nCopies(items.size(), "?")) + ")"));
                params.addAll(items);
            } else {
                parts.add(sql);
                // One parameter per "?" in the condition, so "(? = '' OR t.imei = ?)" receives the
                // IMEI twice.
                for (int i = sql.indexOf('?'); i >= 0; i = sql.indexOf('?', i + 1)) {
                    params.add(value);
                }
            }
        }
        // If every value was null, no WHERE is added.
        return parts.isEmpty() ? "" : " WHERE " + String.join(" AND ", parts);
    }

    /**
     * Arrays are read by reflection, so primitive arrays work too; any other non-null value
     * becomes a one-element list.
     */
    private static List<Object> items(Object value) {
        List<Object> items = new ArrayList<>();
        if (value instanceof Collection) {
            items.addAll((Collection<?>) value);
        } else if (value != null && value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                items.add(Array.get(value, i));
            }
        } else if (value != null) {
            items.add(value);
        }
        return items;
    }

    protected List<T> query(String sql, List<Object> params) {
        return JDatabase.with(connection -> {
            List<T> list = new ArrayList<>();
            try (PreparedStatement ps = prepare(connection.prepareStatement(sql), params);
                 ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    list.add(map(rs));
                }
            }
            return list;
        });
    }

    protected int execute(String sql, Object... params) {
        return JDatabase.with(connection -> {
            try (PreparedStatement ps = prepare(connection.prepareStatement(sql), Arrays.asList(params))) {
                return ps.executeUpdate();
            }
        });
    }

    protected static PreparedStatement prepare(PreparedStatement ps, List<Object> params) throws SQLException {
        for (int i = 0; i < params.size(); i++) {
            // JDBC parameter indexes start at 1.
            ps.setObject(i + 1, toSql(params.get(i)));
        }
        return ps;
    }

    /**
     * Enums are bound by name and entities by id; null and other values pass unchanged.
     */
    private static Object toSql(Object value) {
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof JEntity) {
            return ((JEntity) value).getId();
        }
        return value;
    }

    /** Número de quarto (texto) comparável aos números dados nos filtros: só os de dígitos, como número. */
    protected static String numericRoomNumber(String column) {
        // Example: '101' gives 101, '10A' gives NULL.
        return "(CASE WHEN " + column + " ~ '^[0-9]+$' THEN " + column + "::numeric END)";
    }

    /** Lê uma coluna que pode ser nula como Long. */
    protected static Long getLong(ResultSet rs, String column) throws SQLException {
        long value = rs.getLong(column);
        // wasNull refers to the last column read, so it must follow getLong directly; a NULL
        // becomes null instead of 0.
        return rs.wasNull() ? null : value;
    }
}
