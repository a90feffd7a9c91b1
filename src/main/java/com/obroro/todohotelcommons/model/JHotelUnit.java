/*
 * Model of a hotel unit that carries only a name, set and read directly.
 */
package com.obroro.todohotelcommons.model;

public class JHotelUnit extends JEntity {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
