/*
 * Copies arrays and collections into new lists, either read-only or mutable.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public abstract class ListUtils {

    public static List unmodifiableListOf(Object[] elements) {
        ArrayList list = new ArrayList(elements.length);

        for (Object element : elements) {
            // A null element throws NullPointerException before any list is returned, and an empty
            // array yields an empty read-only list.
            Objects.requireNonNull(element);
            list.add(element);
        }

        return Collections.unmodifiableList(list);
    }

    public static List toList(Collection elements) {
        return new ArrayList(elements);
    }

}
