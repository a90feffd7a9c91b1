/*
 * Static helpers that turn form and report values into the model's units and back. They cover
 * clock text to milliseconds, milliseconds to "HH:mm", month numbers to names and amounts to
 * real-currency text. The class cannot be instantiated.
 */
package com.obroro.todohotelweb.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Conversões entre o que os formulários e relatórios mostram e o que o modelo grava.
 */
public final class JConverterUtils {

    /**
     * Index 0 is January; getMonthName subtracts 1.
     */
    private static final String[] MONTHS = {"Janeiro", "Fevereiro", "Março", "Abril", "Maio", "Junho", "Julho", "Agosto",
            "Setembro", "Outubro", "Novembro", "Dezembro"};

    private JConverterUtils() {
    }

    /** "HH:mm" (ou "HH:mm:ss") de um campo de hora em milissegundos; vazio é zero. */
    public static long convertFromStringToMillis(String time) {
        // Null or blank text counts as zero time instead of raising an error.
        if (time == null || time.trim().isEmpty()) {
            return 0L;
        }
        long millis = 0L;
        long[] units = {3_600_000L, 60_000L, 1_000L};
        String[] parts = time.trim().split(":");
        // Uses at most three parts, as hours, minutes and seconds; "1:30" gives 3,600,000 +
        // 1,800,000 = 5,400,000. A fourth part is ignored, and a part that is not a number throws
        // NumberFormatException.
        for (int i = 0; i < parts.length && i < units.length; i++) {
            millis += Long.parseLong(parts[i]) * units[i];
        }
        return millis;
    }

    /** Milissegundos como "HH:mm", o valor de um campo de hora. */
    public static String convertFromMillisToString(long millis) {
        // Seconds are cut off, not rounded: 5,430,000 ms is 90 minutes, giving "01:30". Hours do
        // not wrap at 24, so 90,000,000 ms gives "25:00".
        long minutes = millis / 60_000L;
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    /** Nome do mês de 1 (janeiro) a 12. */
    public static String getMonthName(int month) {
        // A month outside 1 to 12 throws ArrayIndexOutOfBoundsException.
        return MONTHS[month - 1];
    }

    /** Valor em reais, como "R$ 1.234,56". */
    public static String converterFromBigDecimalToMoneyFormat(BigDecimal value) {
        // Brazilian symbols make "." the thousands separator and "," the decimal one: 1234.56
        // becomes "R$ 1.234,56". Half-even rounding applies, so 0.125 gives "R$ 0,12". A new
        // formatter is made on every call, so no formatter is shared between threads.
        return "R$ " + new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(new Locale("pt", "BR"))).format(value);
    }
}
