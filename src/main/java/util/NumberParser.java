package util;

/** Reads numbers from server text without throwing. */
public final class NumberParser {

    private NumberParser() {
    }

    /** The number in the text, or the default when the text is null or not a number. */
    public static int parseIntOrDefault(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
