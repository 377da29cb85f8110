package app.core;

/**
 * The outcome of an action run elsewhere: its value, or the failure that ErrorMapper made of what
 * it threw.
 */
public final class Outcomes {
    private final Object outcome;

    private Outcomes(Object outcome) {
        this.outcome = outcome;
    }

    public static Object of(Object value) {
        return value;
    }

    public static Outcomes wrap(Object outcome) {
        return new Outcomes(outcome);
    }

    public Object get() {
        return outcome;
    }
}
