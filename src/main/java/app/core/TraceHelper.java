/*
 * Static wrappers over android.os.Trace for async sections and counters, so callers need not call
 * the platform class directly.
 */
package app.core;

import android.os.Trace;

public abstract class TraceHelper {
    public static void endAsyncTrace(String tag, int cookie) {
        Trace.endAsyncSection(tag, cookie);
    }

    public static boolean isTraceEnabled() {
        return Trace.isEnabled();
    }

    /**
     * Close this section with endAsyncTrace using the same tag and cookie.
     */
    public static void beginAsyncTrace(String tag, int cookie) {
        Trace.beginAsyncSection(tag, cookie);
    }

    public static void setTraceCounter(String name, int value) {
        Trace.setCounter(name, value);
    }

}
