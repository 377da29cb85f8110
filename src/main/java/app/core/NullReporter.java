package app.core;

public abstract class NullReporter {

    // Logs the message; the caller carries on with null.
    public static void report(String message) {
        Diagnostics.report(message);
    }
}
