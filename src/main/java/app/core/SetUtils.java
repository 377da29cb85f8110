package app.core;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Static helpers for raw sets. readOnly returns an unmodifiable view, not a copy, so later changes
 * to the underlying set still show through it.
 */
public abstract class SetUtils {

    // Keeps insertion order.
    public static Set newMutableSet() {
        return new LinkedHashSet();
    }

    public static Set readOnly(Set set) {
        return Collections.unmodifiableSet(set);
    }
}
