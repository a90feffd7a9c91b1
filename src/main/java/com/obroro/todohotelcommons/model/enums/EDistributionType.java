/*
 * Distribution types, each with a display label and a 1-based code that follows declaration order.
 */
package com.obroro.todohotelcommons.model.enums;

/**
 * Tipo de distribuição de limpeza: igualitária ou pelas madrinhas dos setores.
 */
public enum EDistributionType {
    EQUAL("Igualitária"), GODMOTHER("Por madrinha");

    private final String description;

    EDistributionType(String description) {
        this.description = description;
    }

    /**
     * Returns the Portuguese label given to the constant when it is declared.
     */
    public String getDescription() {
        return description;
    }

    /** Código numérico do tipo (1 a 2, na ordem da declaração). */
    public int getValue() {
        return ordinal() + 1;
    }

    public static EDistributionType valueOf(int value) {
        // Only 1 and 2 are valid; 0 or 3 throws ArrayIndexOutOfBoundsException.
        return values()[value - 1];
    }
}
