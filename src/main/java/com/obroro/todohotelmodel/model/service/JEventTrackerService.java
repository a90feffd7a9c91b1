package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelcommons.model.enums.EModule;
import com.obroro.todohotelcommons.model.enums.ESystem;
import com.obroro.todohotelmodel.model.JDatabase;

import java.sql.PreparedStatement;

/**
 * Rastreador de eventos: cada evento é uma linha com o quarto, o módulo, o responsável, a
 * descrição, a origem, o destino, o IMEI do aparelho e onde foi criado (WEB ou BACKEND).
 */
public class JEventTrackerService {

    public void createOnWeb(JRoom room, EModule module, JUser user, String description, ESystem origin, ESystem destination, String imei) {
        create(room, module, user, description, origin, destination, imei, ESystem.WEB);
    }

    public void createOnBackend(JRoom room, EModule module, JUser user, String description, ESystem origin, ESystem destination, String imei) {
        create(room, module, user, description, origin, destination, imei, ESystem.BACKEND);
    }

    /** Evento do próprio sistema, sem usuário responsável. */
    public void createOnBackendBySystem(JRoom room, EModule module, String description, ESystem origin, ESystem destination, String imei) {
        create(room, module, null, description, origin, destination, imei, ESystem.BACKEND);
    }

    private void create(JRoom room, EModule module, JUser user, String description, ESystem origin, ESystem destination, String imei, ESystem createdOn) {
        JDatabase.with(connection -> {
            try (PreparedStatement ps = connection.prepareStatement("INSERT INTO event_tracker "
                    + "(date_time, room_number, module, user_id, description, origin, destination, imei, created_on) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
                ps.setLong(1, System.currentTimeMillis());
                ps.setString(2, room == null ? null : room.getNumber());
                ps.setString(3, module.name());
                ps.setObject(4, user == null ? null : user.getId());
                ps.setString(5, description);
                ps.setString(6, origin == null ? null : origin.name());
                ps.setString(7, destination == null ? null : destination.name());
                ps.setString(8, imei);
                ps.setString(9, createdOn.name());
                return ps.executeUpdate();
            }
        });
    }
}
