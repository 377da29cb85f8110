/*
 * Adapts a map's entry set to three abstract hooks: size, contains and remove are final and
 * forward to getSize, containsEntry and removeEntry, and an argument that is not a Map.Entry gives
 * false without reaching a hook.
 */
package app.core;

import java.util.AbstractSet;
import java.util.Map;

public abstract class AbstractEntrySet extends AbstractSet {
    public abstract int getSize();

    public abstract boolean containsEntry(Map.Entry entry);

    public abstract boolean removeEntry(Map.Entry entry);

    @Override
    public final int size() {
        return getSize();
    }

    @Override
    public final boolean contains(Object o) {
        return o instanceof Map.Entry && containsEntry((Map.Entry) o);
    }

    @Override
    public final boolean remove(Object o) {
        return o instanceof Map.Entry && removeEntry((Map.Entry) o);
    }
}
