package com.obroro.todohotelcommons.model.enums;

/**
 * Peso da limpeza de um tipo de quarto; sem peso pesado, a limpeza conta como leve.
 */
public enum ECleaningWeight {
    HEAVY_CLEAN
}
