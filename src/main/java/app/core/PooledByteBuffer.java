/*
 * Holds a byte array in a public final field, exactly as it was given.
 */
package app.core;

public final class PooledByteBuffer {
    public final byte[] bytes;

    public PooledByteBuffer(byte[] bytes) {
        this.bytes = bytes;
    }
}
