package app.core;

/**
 * The outcome of a call: a success is the value itself, a failure is the Failure that
 * ErrorMapper.map makes from the error.
 */
public final class Outcomes {
    public static final Companion Companion = new Companion();
    public static final Companion COMPANION = Companion;

    public static final class Companion {
        private Companion() {
        }
    }

    /** What a failed call gives in place of its value. */
    public static final class Failure {
        public final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }
    }

    public static Object of(Object value) {
        return value;
    }

    public static boolean isFailure(Object value) {
        return value instanceof Failure;
    }

    public static final OutcomeKind kind = new OutcomeKind();

    public static final class OutcomeKind {
    }

    public static Object success(Object value) {
        return value;
    }

    public static Object safe(Object value) {
        return value;
    }

    public static boolean isAbsent(Object value) {
        return isFailure(value);
    }
}
