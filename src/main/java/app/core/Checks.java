/*
 * Provides static helpers that check for null, either throwing or reporting, plus a null-safe
 * equality test.
 */
package app.core;

public abstract class Checks {

    public static Object requireNonNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    public static Object requireNonNullWithMessage(Object value, String message) {
        if (value == null) {
            // Unlike requireNonNull, a null value is reported instead of thrown and null is
            // returned, so callers must handle a null result.
            NullReporter.report(message);
            return null;
        }
        return value;
    }

    public static void requireFieldSet(Object value, Class<?> type) {
        if (value == null) {
            // The message names the class, e.g. "app.core.ConfigMessage must be set".
            throw new IllegalStateException(type.getCanonicalName() + " must be set");
        }
    }

    public static boolean areEqual(Object a, Object b) {
        // Two nulls count as equal; otherwise a's equals decides, so equals is never called on
        // null.
        return a == null ? b == null : a.equals(b);
    }
}
