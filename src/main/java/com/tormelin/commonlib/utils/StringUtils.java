/*
 * Small string helpers: formatting with a fixed locale, and emptiness checks that accept null.
 */
package com.tormelin.commonlib.utils;

import java.util.Locale;

public final class StringUtils {
    private StringUtils() {
    }

    /**
     * String.format in the English locale, so that numbers and file names don't change with the
     * user's language.
     */
    public static String format(String format, Object... args) {
        return String.format(Locale.ENGLISH, format, args);
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /**
     * True for null, empty or whitespace only.
     */
    public static boolean isBlank(String text) {
        // trim removes leading and trailing characters at or below U+0020, so tabs and newlines
        // alone also count as blank.
        return text == null || text.trim().isEmpty();
    }
}
