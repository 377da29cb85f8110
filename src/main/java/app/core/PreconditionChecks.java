/*
 * Static guards that throw when a check fails. checkNotNull throws a NullPointerException with no
 * message and otherwise returns the same reference. checkArgument throws IllegalArgumentException
 * with the given message, and checkState throws IllegalStateException.
 */
package app.core;

public abstract class PreconditionChecks {
    /**
     * The reference comes back typed as Object, so callers cast it.
     */
    public static Object checkNotNull(Object reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static void checkArgument(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
