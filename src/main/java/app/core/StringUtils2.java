package app.core;

import java.util.Objects;

public final class StringUtils2 {
    private StringUtils2() {}

    public static boolean isEqual(String a, String b) {
        return Objects.equals(a, b);
    }
}
