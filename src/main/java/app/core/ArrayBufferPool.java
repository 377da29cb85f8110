package app.core;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;

/**
 * Keeps released buffers up to its capacity; further ones are dropped.
 */
public class ArrayBufferPool implements BufferPool {
    public final int capacity;
    public final ArrayDeque<ByteBuffer> buffers = new ArrayDeque<>();

    public ArrayBufferPool(int capacity) {
        this.capacity = capacity;
    }

    @Override
    public synchronized void release(ByteBuffer buffer) {
        if (buffers.size() < capacity) {
            buffer.clear();
            buffers.push(buffer);
        }
    }
}
