package app.core;

import android.util.Log;

public final class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    private ErrorReporter() {
    }

    /**
     * Logs an error the caller recovers from.
     */
    public static void report(String message) {
        Log.e(TAG, message);
    }

    /**
     * Always throws and never returns normally.
     */
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }
}
