/*
 * A LinkedHashMap, so iteration follows insertion order, with a one-way read-only flag. clear,
 * removeEntry, removeElement, insertAndIndex and ensureOwnership call checkIsMutable before
 * acting, and Factory hands out maps that are already locked.
 */
package app.core;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A map that normalizeMap() makes read-only; changes after that throw.
 */
public class MultiMap extends LinkedHashMap<Object, Object> {
    /**
     * EMPTY is a factory, not a map: each create() call returns a new map whose guarded methods
     * already throw.
     */
    public static final Factory EMPTY = new Factory();
    private boolean readOnly;

    /**
     * Nothing in this class clears the flag again once it is set.
     */
    public void normalizeMap() {
        readOnly = true;
    }

    public void checkIsMutable() {
        if (readOnly) {
            throw new UnsupportedOperationException();
        }
    }

    public void ensureOwnership() {
        checkIsMutable();
    }

    @Override
    public void clear() {
        checkIsMutable();
        super.clear();
    }

    /**
     * containsKey is checked first because get returns null both for a missing key and for a key
     * mapped to null. For example, {a=null} contains (a, null) but not (b, null).
     */
    public boolean containsEntry(Map.Entry entry) {
        return containsKey(entry.getKey()) && Objects.equals(get(entry.getKey()), entry.getValue());
    }

    /**
     * Any element that is not a Map.Entry makes the result false. An empty collection gives true.
     */
    public boolean containsAllEntries(Collection entries) {
        for (Object entry : entries) {
            if (!(entry instanceof Map.Entry) || !containsEntry((Map.Entry) entry)) {
                return false;
            }
        }
        return true;
    }

    public Iterator entriesIterator() {
        return entrySet().iterator();
    }

    public Iterator<Object> keyIterator() {
        return keySet().iterator();
    }

    /**
     * The entry is removed by its key, but only after both the key and the value have matched.
     */
    public boolean removeEntry(Map.Entry entry) {
        checkIsMutable();
        if (!containsEntry(entry)) {
            return false;
        }
        remove(entry.getKey());
        return true;
    }

    public boolean removeElement(Object key) {
        checkIsMutable();
        if (!containsKey(key)) {
            return false;
        }
        remove(key);
        return true;
    }

    /** Adds the key; gives its index, or -1 when it was there already. */
    public int insertAndIndex(Object key) {
        checkIsMutable();
        if (containsKey(key)) {
            return -1;
        }
        put(key, null);
        // A new key goes at the end of the insertion order, so size() - 1 is its position. With
        // keys a and b present, adding c gives 2.
        return size() - 1;
    }

    public static final class Factory {
        public MultiMap create() {
            MultiMap map = new MultiMap();
            map.normalizeMap();
            return map;
        }
    }
}
