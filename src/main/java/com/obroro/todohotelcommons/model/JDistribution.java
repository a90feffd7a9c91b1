/*
 * Record of one distribution run: the user responsible, its time in milliseconds and its
 * EDistributionType, with JEntity id equality.
 */
package com.obroro.todohotelcommons.model;

import com.obroro.todohotelcommons.model.enums.EDistributionType;

/**
 * Registro de uma distribuição de limpeza feita: quem a fez, quando e de que tipo.
 */
public class JDistribution extends JEntity {

    private JUser responsable;
    /**
     * A Long, so it is null until set.
     */
    private Long dateTime;
    private EDistributionType type;

    public JUser getResponsable() {
        return responsable;
    }

    public void setResponsable(JUser responsable) {
        this.responsable = responsable;
    }

    public Long getDateTime() {
        return dateTime;
    }

    public void setDateTime(Long dateTime) {
        this.dateTime = dateTime;
    }

    public EDistributionType getType() {
        return type;
    }

    public void setType(EDistributionType type) {
        this.type = type;
    }
}
