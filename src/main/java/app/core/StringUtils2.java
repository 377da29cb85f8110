package app.core;

import java.util.Objects;

public abstract class StringUtils2 {

    public static boolean areEqual(String a, String b) {
        return Objects.equals(a, b);
    }
}
