/*
 * Gives a Collection for an Iterable. A Collection comes back as it is, without copying, so later
 * changes to it show through. Any other Iterable is copied into a new ArrayList in iteration
 * order.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collection;

public abstract class IterableConverter {
    public static Collection toCollection(Iterable elements) {
        if (elements instanceof Collection) {
            return (Collection) elements;
        }
        ArrayList list = new ArrayList();
        for (Object element : elements) {
            list.add(element);
        }
        return list;
    }
}
