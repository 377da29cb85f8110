package app.core;

import android.util.Log;

public abstract class ErrorReporter {
    public static void report(String message) {
        Log.e("ErrorReporter", message);
    }
}
