/*
 * Joins message and detail with no separator and logs them as a Diagnostics warning.
 */
package app.core;

public final class LogMessenger {
    private LogMessenger() {
    }

    public static void log(String message, String detail) {
        Diagnostics.warn(message + detail);
    }
}
