package app.core;

public final class ErrorReporter {
    private ErrorReporter() {
    }

    /**
     * Logs an error the caller recovers from.
     */
    public static void report(String message) {
        Diagnostics.report(message);
    }

    /**
     * Always throws and never returns normally.
     */
    public static void fail(String message) {
        Diagnostics.fail(message);
    }
}
