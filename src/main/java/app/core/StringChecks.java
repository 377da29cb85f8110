package app.core;

public abstract class StringChecks {
    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
