/*
 * One static helper that returns Collections' shared immutable empty list; adding to it throws
 * UnsupportedOperationException.
 */
package app.core;

import java.util.Collections;
import java.util.List;

public final class ModuleRegistry {
    private ModuleRegistry() {}

    public static <T> List<T> createEmptyList() {
        return Collections.emptyList();
    }
}
