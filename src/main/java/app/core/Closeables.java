package app.core;

import java.io.Closeable;

public abstract class Closeables {
    /** Closes; a failure while another is in flight is added to it as suppressed. */
    public static void close(Closeable closeable, Throwable cause) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable t) {
            if (cause == null) {
                throw Exceptions.propagate(t);
            }
            cause.addSuppressed(t);
        }
    }
}
