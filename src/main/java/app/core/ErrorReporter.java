package app.core;

import android.util.Log;

/**
 * Reports a fault the caller then steps around; it does not throw.
 */
public final class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    private ErrorReporter() {}

    public static void report(String message) {
        Log.e(TAG, message);
    }
}
