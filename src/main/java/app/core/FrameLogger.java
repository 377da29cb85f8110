/*
 * Logs an error under the caller class's simple name, with the message formatted with no locale.
 */
package app.core;

import android.util.Log;

public abstract class FrameLogger {
    public static void error(Class<?> tag, Throwable t, String format, Object... args) {
        Log.e(tag.getSimpleName(), String.format(null, format, args), t);
    }
}
