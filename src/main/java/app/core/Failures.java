package app.core;

public final class Failures {
    /**
     * Always throws an unchecked exception and never returns normally.
     */
    public static void fail(String message) {
        throw new RuntimeException(message);
    }

    /** The failed outcome of a call that threw, as Outcomes reads it. */
    public static Object of(Throwable error) {
        return new Outcomes.Failure(error);
    }
}
