package app.core;

import android.util.Log;

/**
 * Diagnostic messages; none of them throws.
 */
public final class Diagnostics {
    private static final String TAG = "Diagnostics";

    private Diagnostics() {
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }
}
