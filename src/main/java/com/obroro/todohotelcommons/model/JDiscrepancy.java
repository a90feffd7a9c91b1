/*
 * Discrepancy occurrence that adds only a day key to JRoomOccurrence.
 */
package com.obroro.todohotelcommons.model;

import org.joda.time.DateTime;

/**
 * Discrepância apontada pela camareira num quarto: o que ela encontrou diferente do status do
 * quarto.
 */
public class JDiscrepancy extends JRoomOccurrence {

    /** O início do dia da discrepância. */
    public long getOnlyDate() {
        // The start of the day is taken in the JVM default time zone.
        return new DateTime(getDateTime()).withTimeAtStartOfDay().getMillis();
    }
}
