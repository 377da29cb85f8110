/*
 * Null-aware equality: two nulls are equal, a single null is not.
 */
package app.core;

import java.util.Objects;

public final class Equality {
    private Equality() {
    }

    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }
}
