package app.core;

public final class Failures {
    /**
     * Always throws an unchecked exception and never returns normally.
     */
    public static void fail(String message) {
        throw new RuntimeException(message);
    }
}
