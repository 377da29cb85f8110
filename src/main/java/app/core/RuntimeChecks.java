package app.core;

public abstract class RuntimeChecks {

    public static boolean areEqual(Object a, Object b) {
        return Equality.areEqual(a, b);
    }

    // Thrown when a field that setup should have filled is still null.
    public static void throwUninitialized(String name) {
        throw new IllegalStateException("lateinit property " + name + " has not been initialized");
    }
}
