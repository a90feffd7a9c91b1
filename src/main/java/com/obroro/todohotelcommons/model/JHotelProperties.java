/*
 * Form data for the settings screen. It does not extend JEntity, so it has no id. The log level
 * and the PMS travel as names, the GuestCenter settings as nullable Booleans plus a host string,
 * and the inspection module as an int.
 */
package com.obroro.todohotelcommons.model;

/**
 * Configurações do hotel como a tela de configurações as mostra e envia: nível de log e PMS pelo
 * nome, integração com o GuestCenter e módulo de inspeção (0 desligado).
 */
public class JHotelProperties {

    private String serverLogLevel;
    private String serverPms;
    /**
     * A Boolean, so a value that was never set stays null, which is neither on nor off.
     */
    private Boolean guestCenterIntegration;
    private String guestCenterHost;
    private Boolean guestCenterSecure;
    /**
     * A primitive int, so an absent value reads 0, which is the off setting.
     */
    private int inspectionModule;

    public String getServerLogLevel() {
        return serverLogLevel;
    }

    public void setServerLogLevel(String serverLogLevel) {
        this.serverLogLevel = serverLogLevel;
    }

    public String getServerPms() {
        return serverPms;
    }

    public void setServerPms(String serverPms) {
        this.serverPms = serverPms;
    }

    public Boolean getGuestCenterIntegration() {
        return guestCenterIntegration;
    }

    public void setGuestCenterIntegration(Boolean guestCenterIntegration) {
        this.guestCenterIntegration = guestCenterIntegration;
    }

    public String getGuestCenterHost() {
        return guestCenterHost;
    }

    public void setGuestCenterHost(String guestCenterHost) {
        this.guestCenterHost = guestCenterHost;
    }

    public Boolean getGuestCenterSecure() {
        return guestCenterSecure;
    }

    public void setGuestCenterSecure(Boolean guestCenterSecure) {
        this.guestCenterSecure = guestCenterSecure;
    }

    public int getInspectionModule() {
        return inspectionModule;
    }

    public void setInspectionModule(int inspectionModule) {
        this.inspectionModule = inspectionModule;
    }
}
