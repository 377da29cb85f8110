package app.core;

public abstract class Equality {
    public static boolean areEqual(Object a, Object b) {
        return StringUtils2.equal(a, b);
    }
}
