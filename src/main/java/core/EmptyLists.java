/*
 * Re-exposes the empty list of app.core.EmptyLists in this package.
 */
package core;

import java.util.List;

public final class EmptyLists {
    private EmptyLists() {
    }

    public static <T> List<T> empty() {
        return app.core.EmptyLists.empty();
    }
}
