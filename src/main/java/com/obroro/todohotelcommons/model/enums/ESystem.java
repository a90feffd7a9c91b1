/*
 * Enumerates the systems: web, backend, Firebase, GuestCenter and the room-maid app.
 */
package com.obroro.todohotelcommons.model.enums;

public enum ESystem {
    WEB, BACKEND, FIREBASE, GUEST_CENTER, ROOM_MAID
}
