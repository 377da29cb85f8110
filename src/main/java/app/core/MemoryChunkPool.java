/*
 * An abstract base whose constructor takes an executor, a buffer pool and flags.
 */
package app.core;

import java.util.concurrent.Executor;

public abstract class MemoryChunkPool {
    public MemoryChunkPool(Executor executor, BufferPool bufferPool, BooleanPair flags) {
    }
}
