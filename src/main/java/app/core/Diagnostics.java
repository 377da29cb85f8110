package app.core;

import android.util.Log;

/** Logs a warning that does not stop the caller. */
public final class Diagnostics {
    private Diagnostics() {
    }

    public static void warn(String message) {
        Log.w("Diagnostics", message);
    }
}
