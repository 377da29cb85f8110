/*
 * Byte holder whose base gets a copy of the first 25 bytes, while getBytes returns the original
 * array.
 */
package app.core;

import java.util.Arrays;

public final class FixedBytesHolder extends FixedLengthBytes {
    public final byte[] bytes;

    @Override
    public final byte[] getBytes() {
        return this.bytes;
    }

    public FixedBytesHolder(byte[] bytes) {
        super(Arrays.copyOfRange(bytes, 0, 25));
        this.bytes = bytes;
    }
}
