package app.core;

public final class Failures {
    /** The failed outcome of a call that threw, as Outcomes reads it. */
    public static Object of(Throwable error) {
        return new Outcomes.Failure(error);
    }
}
