/*
 * copyOf copies a set into a new LinkedHashSet that keeps its iteration order.
 */
package app.core;

import java.util.LinkedHashSet;
import java.util.Set;

public abstract class CollectionCopies {
    public static Set copyOf(Set set) {
        return new LinkedHashSet(set);
    }
}
