package app.core;

import android.util.Log;

/** Logs a protected image warning: a fixed text followed by the value it is about. */
public final class ImgPackLog {
    private ImgPackLog() {
    }

    public static void warn(String prefix, String value) {
        Log.w("ImgPack", prefix + value);
    }
}
