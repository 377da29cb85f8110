/*
 * A final MemoryChunkPool subclass that passes its executor, buffer pool and flags straight to the
 * parent constructor.
 */
package app.core;

import java.util.concurrent.Executor;

public final class LegacyMemoryChunkPool extends MemoryChunkPool {
    public LegacyMemoryChunkPool(Executor executor, BufferPool bufferPool, BooleanPair flags) {
        super(executor, bufferPool, flags);
    }
}
