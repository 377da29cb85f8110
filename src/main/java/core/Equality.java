package core;

import java.util.Objects;

public abstract class Equality {

    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
