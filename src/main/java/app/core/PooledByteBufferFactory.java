/*
 * Creates pooled byte buffers from streams or arrays. Each call opens a
 * PooledByteBufferOutputStream from the shared PoolParams and fills it. It then takes a
 * PooledByteBuffer from it and closes the stream in a finally block. Stream input goes through
 * readIntoBuffer, which copies with the StreamCopier.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;

public final class PooledByteBufferFactory implements ByteBufferFactory {
  /**
   * Both are required; the constructor throws NullPointerException if either is null.
   */
  public final PoolParams poolParams;
  public final StreamCopier streamCopier;

  public PooledByteBufferFactory(PoolParams poolParams, StreamCopier streamCopier) {
    if (poolParams == null) {
      throw new NullPointerException("poolParams");
    }
    if (streamCopier == null) {
      throw new NullPointerException("streamCopier");
    }
    this.poolParams = poolParams;
    this.streamCopier = streamCopier;
  }

  @Override
  public PooledByteBufferOutputStream newOutputStream() {
    return new PooledByteBufferOutputStream(poolParams);
  }

  @Override
  public PooledByteBufferOutputStream newOutputStream(int initialCapacity) {
    return new PooledByteBufferOutputStream(poolParams, initialCapacity);
  }

  @Override
  public PooledByteBuffer newByteBuffer(InputStream inputStream) {
    if (inputStream == null) {
      throw new NullPointerException("inputStream");
    }
    // The stream starts at the pool's default size and grows as the copier writes.
    PooledByteBufferOutputStream outputStream = newOutputStream();
    try {
      return readIntoBuffer(inputStream, outputStream);
    } finally {
      // The buffer is taken before close, and close runs on success or failure so the stream is
      // always released.
      outputStream.close();
    }
  }

  @Override
  public PooledByteBuffer newByteBuffer(byte[] bytes) {
    if (bytes == null) {
      throw new NullPointerException("bytes");
    }
    // Sizing the stream to the array length lets the single write fit.
    PooledByteBufferOutputStream outputStream = newOutputStream(bytes.length);
    try {
      if (false) {
        throw (IOException) null;
      }
      outputStream.write(bytes, 0, bytes.length);
      return outputStream.toByteBuffer();
    } catch (IOException e) {
      // An IOException from the write is rethrown through Exceptions.propagate.
      throw Exceptions.propagate(e);
    } finally {
      outputStream.close();
    }
  }

  @Override
  public PooledByteBuffer newByteBuffer(InputStream inputStream, int initialCapacity) {
    if (inputStream == null) {
      throw new NullPointerException("inputStream");
    }
    // Unlike the one-argument overload, the stream starts at the caller's size initialCapacity.
    PooledByteBufferOutputStream outputStream = newOutputStream(initialCapacity);
    try {
      return readIntoBuffer(inputStream, outputStream);
    } finally {
      outputStream.close();
    }
  }

  /**
   * Shared by both stream overloads; the caller owns and closes the output stream.
   */
  public final PooledByteBuffer readIntoBuffer(
      InputStream inputStream, PooledByteBufferOutputStream pooledByteBufferOutputStream) {
    if (inputStream == null) {
      throw new NullPointerException("inputStream");
    }
    if (pooledByteBufferOutputStream == null) {
      throw new NullPointerException("outputStream");
    }
    // The copy must finish before toByteBuffer, which captures only what has been written.
    streamCopier.copy(inputStream, pooledByteBufferOutputStream);
    return pooledByteBufferOutputStream.toByteBuffer();
  }
}
