package app.core;

import okio.Buffer;

public final class WebSocketProtocol {
    public static final WebSocketProtocol INSTANCE = new WebSocketProtocol();

    /** Codes below 1000, from 5000, 1004-1006 and 1015-2999 may not be sent. */
    public void validateCloseCode(int code) {
        if (code < 1000 || code >= 5000 || (code >= 1004 && code <= 1006) || (code >= 1015 && code <= 2999)) {
            throw new IllegalArgumentException("Code " + code + " is reserved and may not be used.");
        }
    }

    /** XORs the bytes from the cursor's position to its end with the 4-byte key. */
    public void toggleMask(Buffer.UnsafeCursor cursor, byte[] key) {
        int keyIndex = 0;
        do {
            for (int i = cursor.start; i < cursor.end; i++, keyIndex++) {
                cursor.data[i] ^= key[keyIndex % key.length];
            }
        } while (cursor.next() != -1);
    }
}
