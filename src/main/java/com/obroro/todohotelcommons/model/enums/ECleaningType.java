package com.obroro.todohotelcommons.model.enums;

public enum ECleaningType {
    CHECKOUT_HEAVY, DIRTY_HEAVY, CHECKOUT_LIGHT, DIRTY_LIGHT, ARRANGEMENT
}
