/*
 * Copies the room number, the appointed status's PMS code and name, and the user login into final
 * fields at construction, so later changes to those objects are not reflected.
 */
package com.obroro.todohotelmodel.guestcenter;

import com.obroro.todohotelcommons.model.JAppointedStatus;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.JUser;

/**
 * Status de um quarto para o GuestCenter, enviado como JSON: o número do quarto, o código PMS e o
 * nome do status apontado e o login de quem o mudou (nulos quando faltam).
 */
public class JGuestCenterTicket {

    private final String number;
    private final String status;
    private final String statusName;
    private final String user;

    public JGuestCenterTicket(JRoom room, JAppointedStatus appointedStatus, JUser user) {
        // A null room throws NullPointerException here; only status and user may be absent.
        this.number = room.getNumber();
        this.status = appointedStatus == null ? null : appointedStatus.getPmsStatus();
        this.statusName = appointedStatus == null ? null : appointedStatus.getName();
        this.user = user == null ? null : user.getLogin();
    }

    /**
     * The only getter; JSendRoomStatusThread uses it in its error message.
     */
    public String getNumber() {
        return number;
    }
}
