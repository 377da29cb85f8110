/*
 * Small int and long helpers: a lazy half-open integer range, min and max, and a fallback for a
 * zero long.
 */
package app.core;

import java.util.NoSuchElementException;

public abstract class LongUtils {

    // from, from + 1, ... up to toExclusive - 1; its iterator is an IntSequenceIterator.
    public static Iterable range(int from, int toExclusive) {
        // Each call to iterator starts a fresh cursor at from, so the Iterable can be walked more
        // than once. When from is at least toExclusive, it yields nothing.
        return () -> new IntSequenceIterator() {
            int next = from;

            @Override
            public boolean hasNext() {
                return next < toExclusive;
            }

            @Override
            public int nextInt() {
                if (next >= toExclusive) {
                    throw new NoSuchElementException();
                }
                // Returns the value, then increments it, so range(2, 5) yields 2, 3 and 4.
                return next++;
            }
        };
    }

    public static int min(int a, int b) {
        return Math.min(a, b);
    }

    public static long valueOrDefault(long value, long fallback) {
        // Only zero counts as unset: valueOrDefault(0, 30) is 30, and valueOrDefault(-1, 30) is
        // -1.
        return value != 0 ? value : fallback;
    }

    public static int max(int a, int b) {
        return Math.max(a, b);
    }
}
