/*
 * of delegates to singletonList, which wraps Collections.singletonList. set, add and remove throw
 * UnsupportedOperationException, and a null item is allowed.
 */
package app.core;

import java.util.Collections;
import java.util.List;

/** A read-only list of one item. */
public final class Lists {
    private Lists() {
    }

    public static <T> List<T> of(T item) {
        return singletonList(item);
    }

    public static <T> List<T> singletonList(T value) {
        return Collections.singletonList(value);
    }
}
