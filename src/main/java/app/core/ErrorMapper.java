package app.core;

public abstract class ErrorMapper {

    // The failure outcome for an error; Outcomes.isFailure recognises it.
    public static Object map(Throwable error) {
        return Failures.of(error);
    }

    public static Object createFailure(Throwable error) {
        return map(error);
    }
}
