/*
 * Arrangement type entity with a name, a description and a duration taken from a fixed set of six
 * values. Duration maps the numeric id sent by a form to its minutes through valueOf(int).
 */
package com.obroro.todohotelcommons.model;

/**
 * Tipo de arrumação (cama extra, berço...), com a sua duração.
 */
public class JArrangementType extends JEntity {

    /** Durações possíveis de uma arrumação, com o id que o formulário envia. */
    public enum Duration {
        /**
         * Ids run from 1 to 6 and are separate from ordinal(), which starts at 0. Changing an id
         * changes what a submitted number resolves to.
         */
        MINUTES_15(1, 15), MINUTES_30(2, 30), MINUTES_45(3, 45), MINUTES_60(4, 60), MINUTES_90(5, 90), MINUTES_120(6, 120);

        private final int id;
        private final int minutes;

        Duration(int id, int minutes) {
            this.id = id;
            this.minutes = minutes;
        }

        public int getId() {
            return id;
        }

        public int getMinutes() {
            return minutes;
        }

        /**
         * Searches the values linearly by id; for example, valueOf(3) gives MINUTES_45 with 45
         * minutes. An id outside 1 to 6 throws IllegalArgumentException. This overload takes an
         * int, so it does not clash with the generated valueOf(String).
         */
        public static Duration valueOf(int id) {
            for (Duration duration : values()) {
                if (duration.id == id) {
                    return duration;
                }
            }
            throw new IllegalArgumentException("Duração desconhecida: " + id);
        }
    }

    private String name;
    private String description;
    private Duration duration;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Duration getDuration() {
        return duration;
    }

    public void setDuration(Duration duration) {
        this.duration = duration;
    }
}
