/*
 * A ByteArrayOutputStream that also accepts PoolParams. toByteBuffer wraps a fresh copy from
 * toByteArray, so later writes leave an earlier buffer unchanged.
 */
package app.core;

import java.io.ByteArrayOutputStream;

public class PooledByteBufferOutputStream extends ByteArrayOutputStream {
    public PooledByteBufferOutputStream(PoolParams poolParams) {
        super();
    }

    public PooledByteBufferOutputStream(PoolParams poolParams, int initialCapacity) {
        super(initialCapacity);
    }

    public PooledByteBuffer toByteBuffer() {
        return new PooledByteBuffer(toByteArray());
    }

    /**
     * close does nothing, so the stream can still be written and read after it.
     */
    @Override
    public void close() {
    }
}
