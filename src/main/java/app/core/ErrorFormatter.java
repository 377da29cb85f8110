/*
 * Helper that always throws: a RuntimeException carrying the joined message, or a
 * NullPointerException if category is null.
 */
package app.core;

public final class ErrorFormatter {
    public static void throwError(String category, Object code, Object detail) {
        // Builds category + code + "#" + detail and throws it.
        throw new RuntimeException(new StringBuilder(category)
                .append(code)
                .append('#')
                .append(detail)
                .toString());
    }
}
