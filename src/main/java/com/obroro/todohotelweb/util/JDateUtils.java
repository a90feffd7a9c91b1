/*
 * Static helpers that turn date strings into Joda DateTime values in the default time zone,
 * retrying with a later time when the requested local time does not exist there.
 */
package com.obroro.todohotelweb.util;

import org.joda.time.DateTime;
import org.joda.time.IllegalInstantException;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public final class JDateUtils {

    private JDateUtils() {
    }

    public static DateTime parseValidDateTime(String dateString) {
        DateTimeFormatter dtf = DateTimeFormat.forPattern("dd/MM/yyyy HH:mm:ss");

        DateTime dateTime;

        try {
            // A plain dd/MM/yyyy date is completed with a midnight time so the full pattern
            // matches; any parse failure, including a bad date, goes to the 01:00:00 retry.
            dateTime = dtf.parseDateTime(dateString + " 00:00:00");
        } catch (Exception e) {
            // Midnight may not exist on days with a daylight saving transition
            dateTime = dtf.parseDateTime(dateString + " 01:00:00");
        }

        return dateTime;
    }

    /**
     * Expects "dd/MM/yyyy HH:mm" separated by one space and appends ":00" seconds. A time inside a
     * daylight saving gap throws IllegalInstantException, so the fallback moves to the next hour
     * with minutes zeroed, e.g. 00:30 becomes 01:00:00.
     */
    public static DateTime parseValidDateTimeCompletingOriginalWithSecond(String dateString) {
        String[] dateStringSplitted = dateString.split(" ");

        DateTimeFormatter dtf = DateTimeFormat.forPattern("dd/MM/yyyy HH:mm:ss");

        DateTime dateTime;

        try {
            dateTime = dtf.parseDateTime(dateStringSplitted[0] + " " + dateStringSplitted[1] + ":00");
        } catch (IllegalInstantException e) {

            // Falls back to the start of the next hour when the given time does not exist
            String[] timeSplitted = dateStringSplitted[1].split(":");

            Integer hour = Integer.valueOf(timeSplitted[0]);

            hour += 1;
            timeSplitted[0] = String.format("%02d", hour);

            dateTime = dtf.parseDateTime(dateStringSplitted[0] + " " + timeSplitted[0] + ":00:00");
        }

        return dateTime;
    }
}
