/*
 * Reads and writes the key and value pairs of the property table, with keys stored as EPropertyKey
 * names. readAllProperties always reads the whole table and save upserts one key, so the next read
 * sees a save.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.enums.EPropertyKey;
import com.obroro.todohotelcommons.model.property.JProperties;
import com.obroro.todohotelcommons.model.property.JProperty;
import com.obroro.todohotelmodel.model.JDatabase;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.EnumMap;
import java.util.Map;

/**
 * Propriedades do hotel: pares chave e valor da tabela property.
 */
public class JPropertyService {

    public JProperties readAllProperties() {
        return JDatabase.with(connection -> {
            // EnumMap keeps the keys in enum order.
            Map<EPropertyKey, String> values = new EnumMap<>(EPropertyKey.class);
            try (PreparedStatement ps = connection.prepareStatement("SELECT key, value FROM property");
                 ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // A stored key that is not an EPropertyKey constant makes valueOf throw
                    // IllegalArgumentException, and the whole read fails.
                    values.put(EPropertyKey.valueOf(rs.getString("key")), rs.getString("value"));
                }
            }
            return new JProperties(values);
        });
    }

    public void save(JProperty property) {
        JDatabase.with(connection -> {
            try (PreparedStatement ps = connection.prepareStatement(
                    "INSERT INTO property (key, value) VALUES (?, ?) ON CONFLICT (key) DO UPDATE SET value = EXCLUDED.value")) {
                // The enum name is stored so that valueOf in readAllProperties can read it back.
                ps.setString(1, property.getKey().name());
                ps.setString(2, property.getValue());
                return ps.executeUpdate();
            }
        });
    }
}
