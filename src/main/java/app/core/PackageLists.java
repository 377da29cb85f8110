/*
 * Returns EmptyLists.empty(), typed to the caller's element type.
 */
package app.core;

import java.util.List;

public final class PackageLists {
    private PackageLists() {
    }

    public static <T> List<T> emptyList() {
        return EmptyLists.empty();
    }
}
