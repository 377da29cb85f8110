/*
 * Combines two values, nulls allowed, into one hash through Objects.hash.
 */
package app.core;

import java.util.Objects;

public abstract class HashCodeUtil {
    public static int hashCode(Object first, Object second) {
        return Objects.hash(first, second);
    }
}
