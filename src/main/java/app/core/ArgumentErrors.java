/*
 * fail always throws IllegalArgumentException and never returns normally.
 */
package app.core;

public abstract class ArgumentErrors {
    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }
}
