/*
 * An interface that exposes an okio Buffer along with flush and emit operations.
 */
package app.core;

import okio.Buffer;

public interface FrameSink {
    Buffer getBuffer();

    void flush();

    void emit();
}
