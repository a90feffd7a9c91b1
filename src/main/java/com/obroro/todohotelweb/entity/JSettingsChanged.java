/*
 * Six flags, one for each group of hotel settings, each false until the setting is marked as
 * changed. The flags are independent; this class never sets them itself.
 */
package com.obroro.todohotelweb.entity;

/** Quais configurações do hotel o usuário alterou. */
public class JSettingsChanged {

    /**
     * Log level.
     */
    private boolean logLevelChanged;
    /**
     * The three guestCenter flags are separate: integration on or off, host, and the secure
     * setting, so each one can be seen on its own.
     */
    private boolean guestCenterIntegrationChanged;
    private boolean guestCenterHostChanged;
    private boolean guestCenterSecureChanged;
    /**
     * PMS settings.
     */
    private boolean pmsChanged;
    /**
     * Inspection module on or off.
     */
    private boolean inspectionModuleChanged;

    public boolean isLogLevelChanged() {
        return logLevelChanged;
    }

    public void setLogLevelChanged(boolean logLevelChanged) {
        this.logLevelChanged = logLevelChanged;
    }

    public boolean isGuestCenterIntegrationChanged() {
        return guestCenterIntegrationChanged;
    }

    public void setGuestCenterIntegrationChanged(boolean guestCenterIntegrationChanged) {
        this.guestCenterIntegrationChanged = guestCenterIntegrationChanged;
    }

    public boolean isGuestCenterHostChanged() {
        return guestCenterHostChanged;
    }

    public void setGuestCenterHostChanged(boolean guestCenterHostChanged) {
        this.guestCenterHostChanged = guestCenterHostChanged;
    }

    public boolean isGuestCenterSecureChanged() {
        return guestCenterSecureChanged;
    }

    public void setGuestCenterSecureChanged(boolean guestCenterSecureChanged) {
        this.guestCenterSecureChanged = guestCenterSecureChanged;
    }

    public boolean isPmsChanged() {
        return pmsChanged;
    }

    public void setPmsChanged(boolean pmsChanged) {
        this.pmsChanged = pmsChanged;
    }

    public boolean isInspectionModuleChanged() {
        return inspectionModuleChanged;
    }

    public void setInspectionModuleChanged(boolean inspectionModuleChanged) {
        this.inspectionModuleChanged = inspectionModuleChanged;
    }
}
