/*
 * Entry-set view over a MultiMap. Size, membership, iteration, clear and removal read or write
 * through the backing map, while adding entries is unsupported. Bulk removal and retention first
 * require the map to be mutable, then use the inherited algorithm.
 */
package app.core;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public final class EntrySetView extends AbstractEntrySet {

    public final MultiMap delegate;

    public EntrySetView(MultiMap delegate) {
        // The getClass calls here and below only force a NullPointerException on null arguments.
        delegate.getClass();
        this.delegate = delegate;
    }

    @Override
    public int getSize() {
        return delegate.size();
    }

    @Override
    public boolean containsEntry(Map.Entry entry) {
        entry.getClass();
        return delegate.containsEntry(entry);
    }

    @Override
    public boolean add(Object o) {
        return addEntry((Map.Entry) o);
    }

    @Override
    public boolean addAll(Collection collection) {
        collection.getClass();
        // Adding throws even for an empty collection, after the null check.
        throw new UnsupportedOperationException();
    }

    public boolean addEntry(Map.Entry entry) {
        entry.getClass();
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
        delegate.clear();
    }

    @Override
    public boolean containsAll(Collection collection) {
        collection.getClass();
        return delegate.containsAllEntries(collection);
    }

    @Override
    public boolean isEmpty() {
        return delegate.isEmpty();
    }

    @Override
    public Iterator iterator() {
        return delegate.entriesIterator();
    }

    @Override
    public boolean removeAll(Collection collection) {
        collection.getClass();
        // The mutability check runs first, so it applies even if the collection is empty or
        // matches nothing.
        delegate.checkIsMutable();
        return super.removeAll(collection);
    }

    @Override
    public boolean retainAll(Collection collection) {
        collection.getClass();
        delegate.checkIsMutable();
        return super.retainAll(collection);
    }

    @Override
    public boolean removeEntry(Map.Entry entry) {
        entry.getClass();
        return delegate.removeEntry(entry);
    }
}
