package app.core;

import java.util.Iterator;

/** An iterator over ints that hands them out without boxing. */
public abstract class IntSequenceIterator implements Iterator<Integer> {

    public abstract int nextInt();

    @Override
    public final Integer next() {
        return nextInt();
    }
}
