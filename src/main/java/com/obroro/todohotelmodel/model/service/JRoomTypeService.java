package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JRoomType;
import com.obroro.todohotelcommons.model.enums.ECleaningWeight;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Tipos de quarto.
 */
public class JRoomTypeService extends JGenericService<JRoomType> {

    public JRoomTypeService() {
        super("room_type", "name", "cleaning_time_goal", "checkout_cleaning_time_goal", "cleaning_weight");
    }

    @Override
    protected JRoomType map(ResultSet rs) throws SQLException {
        JRoomType roomType = new JRoomType();
        roomType.setId(rs.getLong("id"));
        roomType.setName(rs.getString("name"));
        roomType.setCleaningTimeGoal(rs.getLong("cleaning_time_goal"));
        roomType.setCheckoutCleaningTimeGoal(rs.getLong("checkout_cleaning_time_goal"));
        String weight = rs.getString("cleaning_weight");
        roomType.setCleaningWeight(weight == null ? null : ECleaningWeight.valueOf(weight));
        return roomType;
    }

    @Override
    protected Object[] values(JRoomType roomType) {
        return new Object[] {roomType.getName(), roomType.getCleaningTimeGoal(), roomType.getCheckoutCleaningTimeGoal(), roomType.getCleaningWeight()};
    }
}
