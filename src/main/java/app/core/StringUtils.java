package app.core;

public final class StringUtils {
    private StringUtils() {}

    public static boolean isNullOrEmpty(String value) {
        return isEmpty(value);
    }

    public static String trimSuffix(String value, String suffix) {
        return value.endsWith(suffix) ? value.substring(0, value.length() - suffix.length()) : value;
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    // Blank means empty or only whitespace.
    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }

    public static CharSequence trim(CharSequence text) {
        return core.CharSequences.trim(text);
    }

    /** The text without the given suffix, when it ends with it. */
    public static String trimTo(String value, String suffix) {
        return trimSuffix(value, suffix);
    }
}
