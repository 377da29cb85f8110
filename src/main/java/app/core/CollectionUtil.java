/*
 * emptyList returns the result of EmptyLists.empty, typed to the caller's element type.
 */
package app.core;

import java.util.List;

public final class CollectionUtil {
    private CollectionUtil() {
    }

    public static <T> List<T> emptyList() {
        return EmptyLists.empty();
    }
}
