/*
 * Log levels declared from most to least verbose.
 */
package com.obroro.todohotelcommons.model.enums;

/** Nível de log do servidor, gravado pelo nome na propriedade LOG_LEVEL. */
public enum ELogLevel {
    DEBUG, INFO, WARN, ERROR
}
