/*
 * A plain list of module names with no fields or methods.
 */
package com.obroro.todohotelcommons.model.enums;

public enum EModule {
    DISTRIBUTION, ERROR, ROOM_EVENT, SETTING, TRANSMISSION
}
