/*
 * Four room cleaning states: clean, dirty, blocked while dirty, blocked for maintenance.
 */
package com.obroro.todohotelcommons.model.enums;

public enum ERoomCleaningStatus {
    CLEAN, DIRTY, BLOCKED_DIRTY, BLOCKED_MAINTENANCE
}
