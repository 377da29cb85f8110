package app.core;

import android.util.Log;

/**
 * Diagnostic messages from the platform bridges; none of them throws.
 */
public final class Diagnostics {
    private static final String TAG = "Diagnostics";

    private Diagnostics() {
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void report(String message) {
        Log.e(TAG, message);
    }
}
