/*
 * Lenient numeric conversion: Number values directly, everything else by parsing its trimmed text.
 */
package convert;

/**
 * A number, or a number's text, as a double; anything else is 0.
 */
public final class ValueConverter {
    private ValueConverter() {
    }

    public static double toDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value == null) {
            return 0d;
        }
        try {
            // Example: " 2.5 " gives 2.5 and "abc" gives 0.
            return Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0d;
        }
    }
}
