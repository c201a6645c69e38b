/*
 * Gives matchers that find each run of digits in square brackets. Group 1 holds the digits without
 * the brackets.
 */
package com.tormelin.commonlib.view;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A price in a message, in square brackets: "Unlock for [30] coins".
 */
public final class CoinPattern {
    private static final Pattern PATTERN = Pattern.compile("\\[(\\d+)]");

    private CoinPattern() {
    }

    public static Matcher matcher(CharSequence message) {
        return PATTERN.matcher(message);
    }
}
