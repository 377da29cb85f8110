/*
 * Hands out the empty list of app.core.EmptyLists under a generic type.
 */
package core;

import java.util.List;

public final class CollectionUtils {
    private CollectionUtils() {}

    public static <T> List<T> emptyList() {
        return app.core.EmptyLists.empty();
    }
}
