/*
 * Exposes a shared default array of two byte formats, primary first and fallback second.
 */
package app.core;

public abstract class FallbackChain {

    public static final FixedLengthBytes[] defaultFactories = new FixedLengthBytes[]{
        ByteFormats.PRIMARY,
        ByteFormats.FALLBACK
    };
}
