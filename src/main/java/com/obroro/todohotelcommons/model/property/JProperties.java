/*
 * Holds a snapshot of property values keyed by EPropertyKey and turns the raw text into typed
 * values on each getter call. The constructor copies the given map, so later changes to the
 * caller's map are not seen here. Getters that parse differ on a missing value: the license date
 * defaults to 0 and booleans to false, while the inspection module, log level and PMS throw.
 */
package com.obroro.todohotelcommons.model.property;

import com.obroro.todohotelcommons.model.enums.ELogLevel;
import com.obroro.todohotelcommons.model.enums.EPms;
import com.obroro.todohotelcommons.model.enums.EPropertyKey;

import java.util.EnumMap;
import java.util.Map;

/**
 * Todas as propriedades do hotel, lidas de uma vez, com os valores já convertidos.
 */
public class JProperties {

    /**
     * EnumMap rejects null keys, so a caller map holding a null key makes putAll in the
     * constructor throw NullPointerException.
     */
    private final Map<EPropertyKey, String> values = new EnumMap<>(EPropertyKey.class);

    public JProperties(Map<EPropertyKey, String> values) {
        this.values.putAll(values);
    }

    public String get(EPropertyKey key) {
        return values.get(key);
    }

    public String getServerSerial() {
        return get(EPropertyKey.SERVER_SERIAL);
    }

    public long getLicenseExpirationDate() {
        String value = get(EPropertyKey.LICENSE_EXPIRATION_DATE);
        // Missing or empty text gives 0; any other text must be a decimal long, or
        // NumberFormatException is thrown.
        return value == null || value.isEmpty() ? 0L : Long.parseLong(value);
    }

    /** Módulo de inspeção: 0 desligado. */
    public int getInspectionModule() {
        // A missing key reaches Integer.parseInt(null), which throws NumberFormatException.
        return Integer.parseInt(get(EPropertyKey.INSPECTION_MODULE));
    }

    public String getApiUrl() {
        return get(EPropertyKey.API_URL);
    }

    public ELogLevel getLogLevel() {
        // Needs the exact constant name: null throws NullPointerException and an unknown name
        // throws IllegalArgumentException.
        return ELogLevel.valueOf(get(EPropertyKey.LOG_LEVEL));
    }

    public EPms getPms() {
        return EPms.valueOf(get(EPropertyKey.SERVER_PMS));
    }

    public Boolean hasGuestCenterIntegration() {
        // Only "true" in any letter case gives TRUE; missing text gives FALSE, never null.
        return Boolean.valueOf(get(EPropertyKey.GUEST_CENTER_INTEGRATION));
    }

    public String getGuestCenterHost() {
        return get(EPropertyKey.GUEST_CENTER_HOST);
    }

    public Boolean isGuestCenterConnectionSecure() {
        return Boolean.valueOf(get(EPropertyKey.GUEST_CENTER_CONNECTION_SECURE));
    }

    public boolean isDoingDistribution() {
        // Same rule as the Boolean getters, returned as a primitive.
        return Boolean.parseBoolean(get(EPropertyKey.DOING_DISTRIBUTION));
    }

    public String getGuestCenterApiUrl() {
        return get(EPropertyKey.GUEST_CENTER_API_URL);
    }

    public String getFirebaseUrl() {
        return get(EPropertyKey.FIREBASE_URL);
    }
}
