package app.core;

import java.util.AbstractList;

public abstract class ImmutableList extends AbstractList {
    /** Copies the elements into array from offset on; gives the offset after the last one. */
    public int copyIntoArray(Object[] array, int offset) {
        for (Object element : this) {
            array[offset++] = element;
        }
        return offset;
    }
}
