package com.obroro.todohotelcommons.model;

public class JRoom extends JEntity {

    private String number;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
