/*
 * Computes the elements of a set that are absent from an iterable, as a new set that keeps the
 * original iteration order.
 */
package app.core;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class SetOperations extends EmptySets {
    public static Set minus(Set set, Iterable elements) {
        Collection other = IterableConverter.toCollection(elements);
        if(other.isEmpty()) {
            return CollectionCopies.copyOf(set);
        }
        // When the other side is a Set, each element is checked with its contains; otherwise a
        // copy drops matches through removeAll.
        if(other instanceof Set) {
            Set result = new LinkedHashSet();
            for(Object element : set) {
                if(!other.contains(element)) {
                    result.add(element);
                }
            }
            return result;
        }
        Set result = new LinkedHashSet(set);
        result.removeAll(other);
        return result;
    }
}
