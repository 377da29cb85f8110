package app.core;

public abstract class Checks {

    public static Object requireNonNull(Object x) {
        if (x == null) {
            throw new NullPointerException();
        }
        return x;
    }

    public static Object requireNonNullWithMessage(Object x, String message) {
        if (x == null) {
            NullReporter.report(message);
            return null;
        }
        return x;
    }

    public static void requireFieldSet(Object x, Class<?> type) {
        if (x == null) {
            throw new IllegalStateException(type.getCanonicalName() + " must be set");
        }
    }

    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
