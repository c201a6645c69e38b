/*
 * isEqual is true when both are null or both hold equal text.
 */
package util;

/**
 * Null-safe comparisons.
 */
public final class Validator {
    private Validator() {
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
