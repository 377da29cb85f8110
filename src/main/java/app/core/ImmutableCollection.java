/*
 * An abstract collection whose subclasses give a list view and copy their elements into an array
 * at an offset.
 */
package app.core;

import java.util.AbstractCollection;

public abstract class ImmutableCollection extends AbstractCollection {
    public abstract ImmutableList asList();

    public abstract int copyIntoArray(Object[] array, int offset);
}
