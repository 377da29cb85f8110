package app.core;

public abstract class Diagnostics {

    // Always throws, so the caller's work stops here.
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }
}
