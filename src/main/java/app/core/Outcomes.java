/*
 * Each wrapping entry point (wrap, of, record, success and safe) returns its argument as is, so
 * only a Failure instance reads as failed. isAbsent is the same test as isFailure.
 */
package app.core;

/**
 * Outcomes held as plain objects, the way Kotlin's Result holds them: a value stands for itself,
 * and a failure is a Failure that carries its exception.
 */
public final class Outcomes {
    /**
     * Companion and COMPANION name one shared instance of a class with no members.
     */
    public static final Companion Companion = new Companion();
    public static final Companion COMPANION = Companion;

    private Outcomes() {}

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Because the value comes back unchanged, wrapping a Failure still reads as failed: wrap(new
     * Failure(e)) is a failure carrying e.
     */
    public static Object wrap(Object value) {
        return value;
    }

    public static Object of(Object value) {
        return wrap(value);
    }

    public static Object record(Object value) {
        return wrap(value);
    }

    /**
     * A null outcome is not a Failure, so it counts as a success.
     */
    public static boolean isFailure(Object outcome) {
        return outcome instanceof Failure;
    }

    public static Throwable exceptionOf(Object outcome) {
        // Every non-Failure outcome, including null, gives null. A null result therefore does not
        // by itself tell a success from a Failure built with a null exception.
        return outcome instanceof Failure ? ((Failure) outcome).exception : null;
    }

    public static final class Failure {
        public final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }
    }

    /**
     * A shared instance of OutcomeKind, which has no members.
     */
    public static final OutcomeKind kind = new OutcomeKind();

    public static final class OutcomeKind {
    }

    public static Object success(Object value) {
        return wrap(value);
    }

    public static Object safe(Object value) {
        return wrap(value);
    }

    public static boolean isAbsent(Object outcome) {
        return isFailure(outcome);
    }
}
