/*
 * Two null-safe checks: isEmpty counts spaces as content, while isInvalid trims them first.
 */
package validation;

/**
 * Text checks. util.AdUnitValidator and common.AdUnitValidator are other names of this class.
 */
public final class AdUnitValidator {
    private AdUnitValidator() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * True for null, empty or blank text.
     */
    public static boolean isInvalid(CharSequence text) {
        // Example: "  " is not empty but is invalid; trim removes only characters up to U+0020.
        return text == null || text.toString().trim().isEmpty();
    }
}
