/*
 * Wraps Android Base64 encoding to turn byte arrays into strings, returning null for a null array.
 */
package app.core;

import android.util.Base64;

public abstract class Base64Codec {

    // 10 = Base64.URL_SAFE | Base64.NO_WRAP
    public static String encodeUrlSafe(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public static String encode(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        // DEFAULT uses the standard alphabet and breaks long output into lines, unlike the
        // URL-safe variant above.
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }
}
