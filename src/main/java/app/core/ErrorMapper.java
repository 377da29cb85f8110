package app.core;

public abstract class ErrorMapper {

    // The failure outcome for an error; Outcomes.isFailure recognises it.
    public static Object map(Throwable error) {
        return Failures.of(error);
    }

    public static Object createFailure(Throwable error) {
        return map(error);
    }

    // Throws the error a failure outcome carries; any other outcome passes.
    public static void check(Object outcome) throws Throwable {
        if (Outcomes.isFailure(outcome)) {
            throw Outcomes.exceptionOf(outcome);
        }
    }
}
