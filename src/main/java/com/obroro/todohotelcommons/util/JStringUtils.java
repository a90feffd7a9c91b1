/*
 * Null-aware text equality: null equals only null, so null and the empty string differ.
 */
package com.obroro.todohotelcommons.util;

public final class JStringUtils {

    private JStringUtils() {
    }

    /** Compara dois textos; dois nulos são iguais. */
    public static boolean equalsWithNulls(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
