package app.core;

public abstract class NullReporter {
    public static void report(String message) {
        throw new NullPointerException(message);
    }
}
