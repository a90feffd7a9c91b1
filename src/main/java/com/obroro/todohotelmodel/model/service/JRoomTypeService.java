/*
 * Maps rows of room_type to JRoomType objects for JGenericService, with no extra filters or
 * ordering. map() reads each column, turns the stored cleaning weight text back into the enum and
 * loads the optional hotel unit through its service. values() returns the fields in the same order
 * as the constructor's column list. A change to the columns has to be made in the constructor,
 * map() and values() together.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JRoomType;
import com.obroro.todohotelcommons.model.enums.ECleaningWeight;
import com.obroro.todohotelmodel.model.JServiceLocator;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Tipos de quarto.
 */
public class JRoomTypeService extends JGenericService<JRoomType> {

    public JRoomTypeService() {
        // The nine names match values() one to one, from name through hotel_unit_id.
        super("room_type", "name", "cleaning_time_goal", "checkout_cleaning_time_goal", "description", "max_occupation", "cleaning_weight",
                "inspection_time_goal", "checkout_inspection_time_goal", "hotel_unit_id");
    }

    @Override
    protected JRoomType map(ResultSet rs) throws SQLException {
        JRoomType roomType = new JRoomType();
        roomType.setId(rs.getLong("id"));
        roomType.setName(rs.getString("name"));
        roomType.setCleaningTimeGoal(rs.getLong("cleaning_time_goal"));
        roomType.setCheckoutCleaningTimeGoal(rs.getLong("checkout_cleaning_time_goal"));
        roomType.setDescription(rs.getString("description"));
        roomType.setMaxOccupation(rs.getInt("max_occupation"));
        // The weight is stored as the enum constant's name; a NULL stays null, and a name with no
        // matching constant makes valueOf throw IllegalArgumentException.
        String cleaningWeight = rs.getString("cleaning_weight");
        roomType.setCleaningWeight(cleaningWeight == null ? null : ECleaningWeight.valueOf(cleaningWeight));
        roomType.setInspectionTimeGoal(rs.getLong("inspection_time_goal"));
        roomType.setCheckoutInspectionTimeGoal(rs.getLong("checkout_inspection_time_goal"));
        // The null check on the next line shows getLong can return null, so a unit-less type gets
        // no unit instead of an id of 0 and no lookup is made.
        Long unit = getLong(rs, "hotel_unit_id");
        roomType.setHotelUnit(unit == null ? null : JServiceLocator.getHotelUnitService().readById(unit));
        return roomType;
    }

    @Override
    protected Object[] values(JRoomType roomType) {
        // The enum and the unit are passed as objects, not as a name or an id.
        return new Object[] {roomType.getName(), roomType.getCleaningTimeGoal(), roomType.getCheckoutCleaningTimeGoal(), roomType.getDescription(),
                roomType.getMaxOccupation(), roomType.getCleaningWeight(), roomType.getInspectionTimeGoal(), roomType.getCheckoutInspectionTimeGoal(),
                roomType.getHotelUnit()};
    }
}
