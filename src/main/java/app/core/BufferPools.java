/*
 * Builds byte-buffer pools and memory-chunk pools from a PoolConfig. createMemoryChunkPool picks
 * the chunk pool by Android API level. Both chunk pool branches take the config's executor and a
 * buffer pool from createByteBufferPool.
 */
package app.core;

import android.os.Build;

import java.nio.ByteBuffer;
import java.util.Objects;

public final class BufferPools {
  public static final BufferPools INSTANCE = new BufferPools();

  public static final BufferPool createByteBufferPool(
      PoolConfig poolConfig, boolean enablePooling) {
    if (poolConfig == null) {
      throw new NullPointerException("poolConfig");
    }
    // When true, the shared singleton is returned and the config's buffer count is not read.
    if (enablePooling) {
      return SharedBufferPool.INSTANCE;
    }
    int bufferCount = poolConfig.getBufferCount();
    BufferPool bufferPool = new ArrayBufferPool(bufferCount);
    // Pre-fills the new pool with bufferCount buffers of the shared pool's size. For example, a
    // count of 4 releases 4 fresh buffers into the pool.
    for (int i = 0; i < bufferCount; i++) {
      ByteBuffer buffer = ByteBuffer.allocate(SharedBufferPool.getBufferSize());
      bufferPool.release(buffer);
    }
    return bufferPool;
  }

  public static final MemoryChunkPool createMemoryChunkPool(
      PoolConfig poolConfig,
      boolean enablePooling,
      boolean useSharedBufferPool,
      BooleanPair isEnabled) {
    if (poolConfig == null) {
      throw new NullPointerException("poolConfig");
    }
    if (isEnabled == null) {
      throw new NullPointerException("isEnabled");
    }
    // API 26 (O) and above get the modern pool; older releases get the legacy one.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      return new ModernMemoryChunkPool(
          Objects.requireNonNull(poolConfig.getExecutor()),
          createByteBufferPool(poolConfig, useSharedBufferPool),
          isEnabled);
    }
    return new LegacyMemoryChunkPool(
        Objects.requireNonNull(poolConfig.getExecutor()),
        createByteBufferPool(poolConfig, useSharedBufferPool),
        isEnabled);
  }
}
