package app.core;

/**
 * An outcome is stored as the value itself, or as a Failure holding the exception.
 */
public final class Outcomes {
    public static final Companion COMPANION = new Companion();
    public static final OutcomeKind kind = new OutcomeKind();

    public static Object of(Object value) {
        return value;
    }

    public static Object success(Object value) {
        return value;
    }

    public static Object safe(Object value) {
        return value;
    }

    public static boolean isFailure(Object outcome) {
        return outcome instanceof Failure;
    }

    public static boolean isAbsent(Object outcome) {
        return isFailure(outcome);
    }

    public static final class Companion {
    }

    public static final class OutcomeKind {
    }

    public static final class Failure {
        public final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }
    }
}
