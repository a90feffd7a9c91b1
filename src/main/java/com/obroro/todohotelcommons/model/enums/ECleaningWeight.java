/*
 * The two cleaning weights that JRoomType assigns to each room type.
 */
package com.obroro.todohotelcommons.model.enums;

/**
 * Peso da limpeza de um tipo de quarto; a distribuição conta à parte os quartos de limpeza pesada.
 */
public enum ECleaningWeight {
    NORMAL_CLEAN, HEAVY_CLEAN
}
