/*
 * Compares two values by their text, treating each run of digits as one number, so "Setor 2" sorts
 * before "Setor 10". A run of digits is compared by its length after the leading zeros are
 * removed, then character by character, so numbers of any size never overflow. Any other
 * characters are compared by their char value, after lowercasing when that was asked for.
 */
package com.obroro.todohotelweb.util;

import java.util.Comparator;

/**
 * Ordem natural de textos: os trechos de dígitos são comparados pelo número ("Setor 2" antes de
 * "Setor 10"), o resto caractere a caractere, sem diferenciar maiúsculas quando pedido. Objetos
 * são comparados pelo seu texto (toString).
 */
public class JNaturalOrderComparator<T> implements Comparator<T> {

    /**
     * A shared case-insensitive instance for strings; it keeps no state, so it can be reused.
     */
    public static final Comparator<String> CASEINSENSITIVE_NUMERICAL_ORDER = new JNaturalOrderComparator<>(true);

    private final boolean caseInsensitive;

    public JNaturalOrderComparator(boolean caseInsensitive) {
        this.caseInsensitive = caseInsensitive;
    }

    @Override
    public int compare(T first, T second) {
        // String.valueOf turns a null into the text "null", so nulls are compared like that word.
        String a = String.valueOf(first), b = String.valueOf(second);
        if (caseInsensitive) {
            a = a.toLowerCase();
            b = b.toLowerCase();
        }
        int i = 0, j = 0;
        while (i < a.length() && j < b.length()) {
            // The number branch is taken only when both sides are at a digit; a digit against a
            // letter falls to the char comparison below.
            if (Character.isDigit(a.charAt(i)) && Character.isDigit(b.charAt(j))) {
                int startA = i, startB = j;
                while (i < a.length() && Character.isDigit(a.charAt(i))) {
                    i++;
                }
                while (j < b.length() && Character.isDigit(b.charAt(j))) {
                    j++;
                }
                // Removes leading zeros but keeps the last character, so "007" becomes "7" and
                // "000" becomes "0".
                String numberA = a.substring(startA, i).replaceFirst("^0+(?=.)", "");
                String numberB = b.substring(startB, j).replaceFirst("^0+(?=.)", "");
                // A longer number is larger: "10" against "9" is decided by length 2 against 1.
                // Equal lengths compare as text, which, for digits, is numeric order.
                int result = numberA.length() != numberB.length() ? Integer.compare(numberA.length(), numberB.length()) : numberA.compareTo(numberB);
                // Equal numbers go on to the next characters, so "a01" and "a1" compare as equal.
                if (result != 0) {
                    return result;
                }
            } else if (a.charAt(i) != b.charAt(j)) {
                return Character.compare(a.charAt(i), b.charAt(j));
            } else {
                i++;
                j++;
            }
        }
        // Whichever text has characters left sorts later: "Setor" comes before "Setor 2"; if both
        // are used up, the result is 0.
        return Integer.compare(a.length() - i, b.length() - j);
    }
}
