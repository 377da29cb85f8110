package app.core;

import java.util.Objects;

/** Null-safe string equality. */
public final class StringUtils2 {
    private StringUtils2() {
    }

    public static boolean equals(String a, String b) {
        return Objects.equals(a, b);
    }

    public static boolean isEqual(String a, String b) { return equals(a, b); }

    public static boolean equal(Object a, Object b) { return Objects.equals(a, b); }

    public static boolean areEqual(Object a, Object b) { return Objects.equals(a, b); }
}
