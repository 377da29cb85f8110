package app.core;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class EmptySets {
    /** An unmodifiable set of the given values, in their order. */
    public static Set setOf(Object[] values) {
        return Collections.unmodifiableSet(asSet(values));
    }

    /** A set of the given values, in their order. */
    public static Set asSet(Object[] values) {
        Set<Object> set = new LinkedHashSet<>();
        Collections.addAll(set, values);
        return set;
    }
}
