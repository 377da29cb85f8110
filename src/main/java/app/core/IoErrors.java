/*
 * Throws an UncheckedIOException that wraps a new IOException with the message, so it never
 * returns normally.
 */
package app.core;

import java.io.IOException;
import java.io.UncheckedIOException;

public abstract class IoErrors {
    public static void fail(String message) {
        throw new UncheckedIOException(new IOException(message));
    }
}
