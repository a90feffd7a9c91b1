package com.obroro.todohotelcommons.model.property;

import com.obroro.todohotelcommons.model.enums.EPropertyKey;

import java.util.EnumMap;
import java.util.Map;

/**
 * Todas as propriedades do hotel, lidas de uma vez, com os valores já convertidos.
 */
public class JProperties {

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
        return value == null || value.isEmpty() ? 0L : Long.parseLong(value);
    }

    public boolean getInspectionModule() {
        return Boolean.parseBoolean(get(EPropertyKey.INSPECTION_MODULE));
    }

    public String getApiUrl() {
        return get(EPropertyKey.API_URL);
    }

    // issue 7
    public boolean isDoingDistribution() {
        return Boolean.parseBoolean(get(EPropertyKey.DOING_DISTRIBUTION));
    }
}
