package app.core;

import java.util.concurrent.Executor;

public abstract class MemoryChunkPool {
    public final Executor executor;
    public final BufferPool bufferPool;
    public final BooleanPair flags;

    public MemoryChunkPool(Executor executor, BufferPool bufferPool, BooleanPair flags) {
        this.executor = executor;
        this.bufferPool = bufferPool;
        this.flags = flags;
    }
}
