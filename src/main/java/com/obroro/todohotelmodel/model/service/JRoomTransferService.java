/*
 * Maps rows of the room_transfer table to JRoomTransfer objects and back, on top of
 * JGenericService. The constructor gives the base class the table, its column list and the SQL
 * fragment for each ARoomTransferCriteria filter. map() turns one result row into an object and
 * loads both rooms through the room service. values() hands back the fields in the order the
 * constructor lists the columns. order() fixes how lists come back.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JRoomTransfer;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.ARoomTransferCriteria;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Transferências de hóspedes entre quartos, gravadas a cada troca de quarto.
 */
public class JRoomTransferService extends JGenericService<JRoomTransfer> {

    public JRoomTransferService() {
        // The six columns here line up, position by position, with the array values() returns;
        // "id" is not listed and is only read back in map().
        super("room_transfer", "old_room_id", "new_room_id", "guest_name", "checkin_date", "checkout_date", "date");
        criterion(ARoomTransferCriteria.DATE_GE, "t.date >= ?");
        criterion(ARoomTransferCriteria.DATE_LT, "t.date < ?");
        criterion(ARoomTransferCriteria.ROOM_OLD_FK_IN, "t.old_room_id IN (?)");
        criterion(ARoomTransferCriteria.ROOM_NEW_FK_IN, "t.new_room_id IN (?)");
    }

    @Override
    protected String order() {
        // Newest transfer first; on equal dates the higher id comes first, so the order is the
        // same on every query.
        return " ORDER BY t.date DESC, t.id DESC";
    }

    @Override
    protected JRoomTransfer map(ResultSet rs) throws SQLException {
        JRoomTransfer transfer = new JRoomTransfer();
        transfer.setId(rs.getLong("id"));
        // Every mapped row runs two readById lookups, one for the old room and one for the new
        // one.
        transfer.setOldRoom(JServiceLocator.getRoomService().readById(rs.getLong("old_room_id")));
        transfer.setNewRoom(JServiceLocator.getRoomService().readById(rs.getLong("new_room_id")));
        transfer.setGuestName(rs.getString("guest_name"));
        transfer.setCheckinDate(rs.getLong("checkin_date"));
        transfer.setCheckoutDate(rs.getLong("checkout_date"));
        transfer.setDate(rs.getLong("date"));
        return transfer;
    }

    @Override
    protected Object[] values(JRoomTransfer transfer) {
        return new Object[] {transfer.getOldRoom(), transfer.getNewRoom(), transfer.getGuestName(), transfer.getCheckinDate(),
                transfer.getCheckoutDate(), transfer.getDate()};
    }
}
