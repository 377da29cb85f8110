package app.core;

import android.util.Log;

public abstract class Diagnostics {
    public static void log(String message) {
        Log.i("Diagnostics", message);
    }
}
