/*
 * Immutable pair of a value and its revision, both set once in the constructor and only read after
 * that.
 */
package app.core;

public final class ConstantEntry {
    private final Object value;
    private final Object revision;

    public ConstantEntry(Object value, Object revision) {
        this.value = value;
        this.revision = revision;
    }

    public Object getValue() {
        return value;
    }

    public Object getRevision() {
        return revision;
    }
}
