/*
 * Lists every key of the property table; JProperties keeps one value per key in an EnumMap.
 */
package com.obroro.todohotelcommons.model.enums;

/**
 * Chaves da tabela de propriedades; o nome da constante é a chave gravada.
 */
public enum EPropertyKey {

    SERVER_SERIAL,
    LICENSE_EXPIRATION_DATE,
    INSPECTION_MODULE,
    DOING_DISTRIBUTION,
    API_URL,
    GUEST_CENTER_API_URL,
    GUEST_CENTER_INTEGRATION,
    GUEST_CENTER_HOST,
    GUEST_CENTER_CONNECTION_SECURE,
    FIREBASE_URL,
    JWT_SECRET,
    LOG_LEVEL,
    SERVER_PMS,
    // backups automáticos
    BACKUP_AUTOMATIC,
    BACKUP_HOUR,
    BACKUP_MAX_FILES;

    /**
     * Exact, case-sensitive lookup by constant name: an unknown name throws
     * IllegalArgumentException and null throws NullPointerException.
     */
    public static EPropertyKey getEnum(String name) {
        return valueOf(name);
    }
}
