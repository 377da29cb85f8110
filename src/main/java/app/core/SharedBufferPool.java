/*
 * Holds one process-wide ArrayBufferPool, built with the available processor count, and a fixed
 * buffer size of 16384 bytes.
 */
package app.core;

public abstract class SharedBufferPool {
    private static final int BUFFER_SIZE = 16 * 1024;
    public static final BufferPool INSTANCE = new ArrayBufferPool(Runtime.getRuntime().availableProcessors());

    public static int getBufferSize() {
        return BUFFER_SIZE;
    }
}
