/*
 * Event log entry for the tracker. It records a long timestamp, the room number as text, the
 * module, an optional user, the source, target and creating systems, and the device IMEI.
 * getResponsible turns a missing user into the display label SISTEMA.
 */
package com.obroro.todohotelcommons.model;

import com.obroro.todohotelcommons.model.enums.EModule;
import com.obroro.todohotelcommons.model.enums.ESystem;

/**
 * Evento registrado pelo rastreador: quando, o quarto, o módulo, o usuário (nulo quando foi o
 * sistema), a descrição, a origem, o destino, o IMEI do aparelho e onde foi criado.
 */
public class JEventTracker extends JEntity {

    /**
     * A primitive long, so an event without a time reads 0 rather than null.
     */
    private long dateTime;
    /**
     * Holds the room number as text, not a JRoom reference, so the event keeps the number on its
     * own.
     */
    private String roomNumber;
    private EModule module;
    private JUser user;
    private String description;
    private ESystem origin;
    private ESystem destination;
    private String imei;
    private ESystem createdOn;

    public long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public EModule getModule() {
        return module;
    }

    public void setModule(EModule module) {
        this.module = module;
    }

    public JUser getUser() {
        return user;
    }

    public void setUser(JUser user) {
        this.user = user;
    }

    /** O nome do usuário, ou "SISTEMA" quando o evento não tem usuário. */
    public String getResponsible() {
        // Returns user.getName() unchanged, so a user whose name is null yields null, not SISTEMA.
        return user == null ? "SISTEMA" : user.getName();
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ESystem getOrigin() {
        return origin;
    }

    public void setOrigin(ESystem origin) {
        this.origin = origin;
    }

    public ESystem getDestination() {
        return destination;
    }

    public void setDestination(ESystem destination) {
        this.destination = destination;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public ESystem getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(ESystem createdOn) {
        this.createdOn = createdOn;
    }
}
