/*
 * Static logging helpers that share one tag. warn, log and report write warning, info and error
 * lines to Android's log. fail throws instead of logging. The private constructor stops instances.
 */
package app.core;

import android.util.Log;

public final class Diagnostics {
    private static final String TAG = "Diagnostics";

    private Diagnostics() {}

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    // Always throws, so the caller's work stops here.
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void report(String message) {
        Log.e(TAG, message);
    }
}
