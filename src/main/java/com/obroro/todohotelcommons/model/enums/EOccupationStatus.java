/*
 * Occupancy states; JRoom starts every room as VACANT.
 */
package com.obroro.todohotelcommons.model.enums;

public enum EOccupationStatus {
    VACANT, OCCUPIED, CHECKOUT
}
