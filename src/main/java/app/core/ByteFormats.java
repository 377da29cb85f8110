package app.core;

/**
 * The certificate data is not in this repository, so both entries hold no bytes.
 */
public abstract class ByteFormats {
    public static final FixedLengthBytes PRIMARY = new FixedBytesHolder(new byte[0]);
    public static final FixedLengthBytes FALLBACK = new FixedBytesHolder(new byte[0]);
}
