package com.obroro.todohotelcommons.model;

/**
 * Tipo de arrumação que um quarto pode ter na próxima limpeza, com a sua duração (milissegundos).
 */
public class JArrangementType extends JEntity {

    private String name;
    private Long duration;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }
}
