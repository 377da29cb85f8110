/*
 * Creates pooled byte buffers and output streams: empty with an optional starting capacity, copied
 * from a byte array, or read from an input stream.
 */
package app.core;

import java.io.InputStream;

public interface ByteBufferFactory {
    PooledByteBufferOutputStream newOutputStream();

    PooledByteBufferOutputStream newOutputStream(int initialCapacity);

    PooledByteBuffer newByteBuffer(InputStream inputStream);

    PooledByteBuffer newByteBuffer(byte[] bytes);

    PooledByteBuffer newByteBuffer(InputStream inputStream, int initialCapacity);
}
