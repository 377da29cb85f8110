package app.core;

import android.util.Log;

/** Warnings of the React Native layer, formatted with String.format. */
public final class Logs {
    private static final String TAG = "ReactNative";

    private Logs() {
    }

    public static void warn(String format, Object... args) {
        Log.w(TAG, String.format(format, args));
    }
}
