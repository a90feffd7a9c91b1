/*
 * Immutable key and value pair built only through of; the private constructor keeps of as the
 * single way in, and neither part is checked for null.
 */
package com.obroro.todohotelcommons.model.property;

import com.obroro.todohotelcommons.model.enums.EPropertyKey;

public class JProperty {

    private final EPropertyKey key;
    private final String value;

    private JProperty(EPropertyKey key, String value) {
        this.key = key;
        this.value = value;
    }

    public static JProperty of(EPropertyKey key, String value) {
        return new JProperty(key, value);
    }

    public EPropertyKey getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
