package com.obroro.todohotelcommons.model;

/**
 * Preferências da unidade do hotel: obrigatoriedade e exibição das abas de checklist, rouparia e
 * frigobar no aplicativo da camareira.
 */
public class JHotelPreferences extends JEntity {

    private JHotelUnit hotelUnit;
    private boolean checklistMandatory;
    private boolean clothesMandatory;
    private boolean minibarMandatory;
    private boolean hideChecklistTab;
    private boolean hideClothesTab;
    private boolean hideMinibarTab;

    public JHotelUnit getHotelUnit() {
        return hotelUnit;
    }

    public void setHotelUnit(JHotelUnit hotelUnit) {
        this.hotelUnit = hotelUnit;
    }

    public boolean isChecklistMandatory() {
        return checklistMandatory;
    }

    public void setChecklistMandatory(boolean checklistMandatory) {
        this.checklistMandatory = checklistMandatory;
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

    public boolean isHideChecklistTab() {
        return hideChecklistTab;
    }

    public void setHideChecklistTab(boolean hideChecklistTab) {
        this.hideChecklistTab = hideChecklistTab;
    }

    public boolean isHideClothesTab() {
        return hideClothesTab;
    }

    public void setHideClothesTab(boolean hideClothesTab) {
        this.hideClothesTab = hideClothesTab;
    }

    public boolean isHideMinibarTab() {
        return hideMinibarTab;
    }

    public void setHideMinibarTab(boolean hideMinibarTab) {
        this.hideMinibarTab = hideMinibarTab;
    }
}
