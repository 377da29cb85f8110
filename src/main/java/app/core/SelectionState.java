/*
 * Built from a list of keys and a changed index that may be null.
 */
package app.core;

import java.util.List;

public final class SelectionState {
    public SelectionState(List keys, Integer changedIndex) {
    }
}
