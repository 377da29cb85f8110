package app.core;

/**
 * A result value as it is stored: the value itself, or an Outcomes.Failure.
 */
public final class Result {
    public static final Companion COMPANION = new Companion();

    public static Object wrap(Object value) {
        return Outcomes.wrap(value);
    }

    public static final class Companion {
    }
}
