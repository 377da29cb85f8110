/*
 * An abstract base that stores a prefix byte array as given; subclasses implement getBytes.
 */
package app.core;

public abstract class FixedLengthBytes {
    public final byte[] prefix;

    public FixedLengthBytes(byte[] prefix) {
        this.prefix = prefix;
    }

    public abstract byte[] getBytes();
}
