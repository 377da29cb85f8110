package app.core;

/**
 * Turns a thrown error into an outcome value, and throws it again where the outcome is read.
 */
public final class ErrorMapper {
    private ErrorMapper() {
    }

    public static Object map(Throwable error) {
        return new Failure(error);
    }

    public static void check(Object outcome) throws Throwable {
        if (outcome instanceof Failure) {
            throw ((Failure) outcome).error;
        }
    }

    private static final class Failure {
        final Throwable error;

        Failure(Throwable error) {
            this.error = error;
        }
    }
}
