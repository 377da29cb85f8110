/*
 * Accepts a ByteBuffer handed back by a holder that no longer needs it.
 */
package app.core;

import java.nio.ByteBuffer;

public interface BufferPool {
    void release(ByteBuffer buffer);
}
