/*
 * Model of a hotel section that holds its name, its godmother user and the hotel unit it belongs
 * to. The fields are plain, with getters and setters and no checks, so any of them may be null
 * until set.
 */
package com.obroro.todohotelcommons.model;

/**
 * Setor do hotel; a madrinha é a camareira que cuida dos seus quartos na distribuição.
 */
public class JHotelSection extends JEntity {

    private String name;
    private JUser godmother;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public JUser getGodmother() {
        return godmother;
    }

    public void setGodmother(JUser godmother) {
        this.godmother = godmother;
    }

    private JHotelUnit hotelUnit;

    public JHotelUnit getHotelUnit() {
        return hotelUnit;
    }

    public void setHotelUnit(JHotelUnit hotelUnit) {
        this.hotelUnit = hotelUnit;
    }
}
