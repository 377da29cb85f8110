package core;

import java.nio.charset.StandardCharsets;

/** Hands back the given data as text; the key is not used. */
public final class StringDecoder {
    public String decode(byte[] data, byte[] key) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
