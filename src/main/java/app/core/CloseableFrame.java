package app.core;

import java.io.Closeable;

/**
 * Holds a value until it is closed; a closed frame gives null.
 */
public class CloseableFrame implements Closeable {
    private Object value;

    public CloseableFrame(Object value) {
        this.value = value;
    }

    public synchronized Object get() {
        return value;
    }

    @Override
    public synchronized void close() {
        value = null;
    }

    public static void closeSafely(CloseableFrame frame) {
        if (frame != null) {
            frame.close();
        }
    }
}
