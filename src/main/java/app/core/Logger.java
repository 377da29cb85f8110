package app.core;

import android.util.Log;

/** Logs a warning with its subject. */
public final class Logger {
    private static final String TAG = "Logger";

    private Logger() {}

    public static void warn(String message, String value) {
        Log.w(TAG, message + value);
    }
}
