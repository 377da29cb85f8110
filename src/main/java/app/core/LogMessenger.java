package app.core;

import android.util.Log;

public final class LogMessenger {
    private static final String TAG = "LogMessenger";

    private LogMessenger() {
    }

    public static void log(String message, String detail) {
        Log.w(TAG, message + detail);
    }
}
