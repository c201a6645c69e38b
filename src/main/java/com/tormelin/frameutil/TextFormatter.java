/*
 * Prefers non-empty text and falls back to the number: format(30, null) gives "30", and format(30,
 * "30 days") gives "30 days".
 */
package com.tormelin.frameutil;

/**
 * An amount for a card's text: the server's text for it when there is one, else the number.
 */
public final class TextFormatter {
    private TextFormatter() {
    }

    public static String format(int amount, String text) {
        return text == null || text.isEmpty() ? String.valueOf(amount) : text;
    }
}
