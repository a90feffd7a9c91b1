/*
 * Per-unit settings for the maid app. Three flags make the clothes, minibar and checklist inputs
 * mandatory, three hide their tabs, and the rest set the default PMS user and two alert delays.
 * Every flag is a primitive boolean, so an unset preference is false: guest name hidden, inputs
 * optional, tabs shown.
 */
package com.obroro.todohotelcommons.model;

/**
 * Preferências de uma unidade do hotel (o id é o da unidade): o que o aplicativo da camareira
 * mostra e exige, o usuário padrão do PMS e os tempos dos alertas, em milissegundos.
 */
public class JHotelPreferences extends JEntity {

    /**
     * Holds the unit itself, while the entity id is also the unit's id, so both point to the same
     * unit.
     */
    private JHotelUnit hotelUnit;
    private boolean showGuestName;
    private boolean clothesMandatory;
    private boolean minibarMandatory;
    private boolean checklistMandatory;
    /**
     * The hide flags and the mandatory flags are separate fields, set independently of each other.
     */
    private boolean hideMinibarTab;
    private boolean hideClothesTab;
    private boolean hideChecklistTab;
    /**
     * The PMS user name as text, null until set.
     */
    private String defaultPmsUser;
    /**
     * Alert delays are in milliseconds and are 0 when unset; for example, a 20 minute alert is 20
     * * 60 * 1000 = 1,200,000.
     */
    private long alertCleaningTime;
    private long alertExitRouteTime;

    public JHotelUnit getHotelUnit() {
        return hotelUnit;
    }

    public void setHotelUnit(JHotelUnit hotelUnit) {
        this.hotelUnit = hotelUnit;
    }

    public boolean isShowGuestName() {
        return showGuestName;
    }

    public void setShowGuestName(boolean showGuestName) {
        this.showGuestName = showGuestName;
    }

    public boolean isClothesMandatory() {
        return clothesMandatory;
    }

    public void setClothesMandatory(boolean clothesMandatory) {
        this.clothesMandatory = clothesMandatory;
    }

    public boolean isMinibarMandatory() {
        return minibarMandatory;
    }

    public void setMinibarMandatory(boolean minibarMandatory) {
        this.minibarMandatory = minibarMandatory;
    }

    public boolean isChecklistMandatory() {
        return checklistMandatory;
    }

    public void setChecklistMandatory(boolean checklistMandatory) {
        this.checklistMandatory = checklistMandatory;
    }

    public boolean isHideMinibarTab() {
        return hideMinibarTab;
    }

    public void setHideMinibarTab(boolean hideMinibarTab) {
        this.hideMinibarTab = hideMinibarTab;
    }

    public boolean isHideClothesTab() {
        return hideClothesTab;
    }

    public void setHideClothesTab(boolean hideClothesTab) {
        this.hideClothesTab = hideClothesTab;
    }

    public boolean isHideChecklistTab() {
        return hideChecklistTab;
    }

    public void setHideChecklistTab(boolean hideChecklistTab) {
        this.hideChecklistTab = hideChecklistTab;
    }

    public String getDefaultPmsUser() {
        return defaultPmsUser;
    }

    public void setDefaultPmsUser(String defaultPmsUser) {
        this.defaultPmsUser = defaultPmsUser;
    }

    public long getAlertCleaningTime() {
        return alertCleaningTime;
    }

    public void setAlertCleaningTime(long alertCleaningTime) {
        this.alertCleaningTime = alertCleaningTime;
    }

    public long getAlertExitRouteTime() {
        return alertExitRouteTime;
    }

    public void setAlertExitRouteTime(long alertExitRouteTime) {
        this.alertExitRouteTime = alertExitRouteTime;
    }
}
