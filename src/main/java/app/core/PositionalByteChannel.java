package app.core;

import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;

// Interface extending ByteChannel with a way to read at an explicit position.
// Methods: int readAt(ByteBuffer dst, long position) plus all ByteChannel/Channel methods.
public interface PositionalByteChannel extends ByteChannel {
    int readAt(ByteBuffer dst, long position);
}
