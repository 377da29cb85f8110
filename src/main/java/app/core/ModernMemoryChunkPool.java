/*
 * A final MemoryChunkPool subclass whose constructor passes its executor, buffer pool and flags
 * unchanged to the superclass.
 */
package app.core;

import java.util.concurrent.Executor;

public final class ModernMemoryChunkPool extends MemoryChunkPool {
    public ModernMemoryChunkPool(Executor executor, BufferPool bufferPool, BooleanPair flags) {
        super(executor, bufferPool, flags);
    }
}
