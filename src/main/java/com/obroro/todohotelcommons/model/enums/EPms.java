/*
 * Names are stored as text; JProperties.getPms maps that text back with valueOf, so stored names
 * must match exactly.
 */
package com.obroro.todohotelcommons.model.enums;

/** Protocolo do PMS ligado ao servidor, gravado pelo nome na propriedade SERVER_PMS. */
public enum EPms {
    NONE, FIAS, HTNG
}
