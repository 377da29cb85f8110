package app.core;

import android.util.Base64;

public abstract class Base64Codec {

    // 10 = Base64.URL_SAFE | Base64.NO_WRAP
    public static String encodeUrlSafe(byte[] x) {
        if (x == null) {
            return null;
        }
        return Base64.encodeToString(x, 10);
    }

    public static String encode(byte[] x) {
        if (x == null) {
            return null;
        }
        return Base64.encodeToString(x, 0);
    }
}
