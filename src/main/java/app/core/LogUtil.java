/*
 * Writes a warning with its Throwable's stack trace to Android's log under the given tag.
 */
package app.core;

import android.util.Log;

public abstract class LogUtil {
    public static void warn(String tag, Throwable t, String message) {
        Log.w(tag, message, t);
    }
}
