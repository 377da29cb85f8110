/*
 * Lets a caller throw any Throwable unchecked. Runtime exceptions return unchanged, Errors are
 * thrown here, and others are wrapped.
 */
package app.core;

public abstract class Exceptions {
    public static RuntimeException propagate(Throwable t) {
        if (t instanceof RuntimeException) {
            return (RuntimeException) t;
        }
        if (t instanceof Error) {
            throw (Error) t;
        }
        return new RuntimeException(t);
    }
}
