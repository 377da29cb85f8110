package app.core;

/** Logs a warning with its subject. */
public final class Logger {
    private Logger() {}

    public static void warn(String message, String value) {
        Diagnostics.warn(message + value);
    }
}
