/*
 * Keeps checklist-style items ordered by weight within their topic, on top of JGenericService.
 * create picks the next free weight before the insert, update shifts the neighbouring items before
 * it saves the moved one, and map and values handle the four shared columns, so subclasses only
 * add their own in the column order given to the constructor.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JChecklistItem;
import com.obroro.todohotelmodel.model.JDatabase;

import java.sql.Array;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Base dos serviços de itens de checklist, rouparia e frigobar. Os itens são lidos por tópico e
 * peso; um item novo vai para o fim do seu tópico e, quando o peso de um item muda, os itens do
 * tópico entre o peso antigo e o novo andam uma posição para abrir lugar.
 * As colunas comuns vêm primeiro: topic, description, weight, room_type_ids.
 */
public abstract class JChecklistItemService<T extends JChecklistItem> extends JGenericService<T> {

    protected JChecklistItemService(String table, String... columns) {
        super(table, columns);
    }

    @Override
    protected String order() {
        // id as the last sort key keeps items with equal weight in a fixed order.
        return " ORDER BY t.topic, t.weight, t.id";
    }

    @Override
    public T create(T item) {
        item.setWeight(JDatabase.with(connection -> {
            // COALESCE gives the first item of a topic weight 1; if the topic already has weights
            // 1, 2 and 3, the new item gets 4. Any weight set by the caller is always overwritten.
            try (PreparedStatement ps = connection.prepareStatement("SELECT COALESCE(MAX(weight), 0) + 1 FROM " + table + " WHERE topic = ?")) {
                ps.setString(1, item.getTopic());
                try (ResultSet rs = ps.executeQuery()) {
                    rs.next();
                    return rs.getInt(1);
                }
            }
        }));
        return super.create(item);
    }

    @Override
    public void update(T item) {
        // Reads the stored row first, because the shift needs the old weight and topic.
        T old = readById(item.getId());
        if (old != null && old.getWeight() != item.getWeight()) {
            // Moving an item from 5 to 2 adds 1 to weights 2 to 5 of the other items, so 2, 3 and
            // 4 become 3, 4 and 5; moving it from 2 to 5 subtracts 1, so 3, 4 and 5 become 2, 3
            // and 4. The item itself is excluded by id and saved afterwards.
            execute("UPDATE " + table + " SET weight = weight + ? WHERE topic = ? AND weight BETWEEN ? AND ? AND id <> ?",
                    item.getWeight() < old.getWeight() ? 1 : -1, old.getTopic(), Math.min(old.getWeight(), item.getWeight()),
                    Math.max(old.getWeight(), item.getWeight()), item.getId());
        }
        super.update(item);
    }

    /** Lê as colunas comuns da linha atual para o item dado. */
    protected T map(ResultSet rs, T item) throws SQLException {
        item.setId(rs.getLong("id"));
        item.setTopic(rs.getString("topic"));
        item.setDescription(rs.getString("description"));
        item.setWeight(rs.getInt("weight"));
        Array roomTypes = rs.getArray("room_type_ids");
        // The array column must hold bigint values for the cast to Long[]; SQL NULL gives an empty
        // set, never null.
        item.setRoomType(roomTypes == null ? new HashSet<>() : new HashSet<>(Arrays.asList((Long[]) roomTypes.getArray())));
        return item;
    }

    /** Os valores das colunas comuns seguidos dos valores dados. */
    protected Object[] values(T item, Object... others) {
        // copyOf pads the four shared values with nulls up to the full length and arraycopy fills
        // the tail, so one extra value gives five entries with that value last.
        Object[] values = Arrays.copyOf(new Object[] {item.getTopic(), item.getDescription(), item.getWeight(),
                item.getRoomType().toArray(new Long[0])}, 4 + others.length);
        System.arraycopy(others, 0, values, 4, others.length);
        return values;
    }
}
