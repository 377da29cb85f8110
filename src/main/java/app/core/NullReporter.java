package app.core;

import android.util.Log;

public abstract class NullReporter {

    // Logs the message; the caller carries on with null.
    public static void report(String message) {
        Log.e("NullReporter", message);
    }
}
