/*
 * Static prefix test on strings; a null value or prefix throws.
 */
package app.core;

public final class StringMatcher {
    private StringMatcher() {}

    public static boolean startsWith(String value, String prefix) {
        return value.startsWith(prefix);
    }
}
