/*
 * An immutable record of an index, a list of items and an active flag. The list is stored as given
 * without a copy, so outside changes to it show through items().
 */
package app.core;

import java.util.List;

public final class SelectionEntry {
    private final int index;
    private final List items;
    private final boolean active;

    public SelectionEntry(int index, List items, boolean active) {
        this.index = index;
        this.items = items;
        this.active = active;
    }

    public int index() {
        return index;
    }

    public List items() {
        return items;
    }

    public boolean isActive() {
        return active;
    }
}
