package app.core;

public abstract class ErrorMapper {
    public static Object map(Throwable exception) {
        return new Outcomes.Failure(exception);
    }

    public static Object createFailure(Throwable exception) {
        return map(exception);
    }
}
