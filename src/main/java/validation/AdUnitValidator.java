package validation;

/**
 * Checks of ad unit ids and other texts.
 */
public final class AdUnitValidator {
    private AdUnitValidator() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
