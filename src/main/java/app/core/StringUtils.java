package app.core;

public abstract class StringUtils {
    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /** The text without the given suffix, when it ends with it. */
    public static String trimTo(String text, String suffix) {
        return text.endsWith(suffix) ? text.substring(0, text.length() - suffix.length()) : text;
    }
}
