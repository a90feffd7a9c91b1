/*
 * Each outcome carries a Portuguese label read through getDescription, and unlike the cleaning and
 * distribution types, these constants have no numeric code.
 */
package com.obroro.todohotelcommons.model.enums;

/**
 * Resultado da conferência de um quarto na rota de saída.
 */
public enum EExitRouteTicketStatus {
    NOT_CHECKED("Não conferido"), FREE_ROOM("Quarto livre"), GUEST_AND_BAGGAGE("Hóspede e bagagem"), BAGGAGE("Bagagem");

    private final String description;

    EExitRouteTicketStatus(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
