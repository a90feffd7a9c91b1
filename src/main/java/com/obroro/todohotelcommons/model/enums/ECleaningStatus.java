/*
 * Stages of a cleaning, declared in order from waiting to completed.
 */
package com.obroro.todohotelcommons.model.enums;

public enum ECleaningStatus {
    WAITING, IN_PROGRESS, PAUSED, WAITING_RELEASE, COMPLETED
}
