package app.core;

import java.util.List;

public final class SelectionState {
    public final List keys;
    public final Integer changedIndex;

    public SelectionState(List keys, Integer changedIndex) {
        this.keys = keys;
        this.changedIndex = changedIndex;
    }
}
