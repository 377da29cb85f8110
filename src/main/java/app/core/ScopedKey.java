/*
 * Value object pairing a non-null key with a timed-out flag. Equality and hashing use both fields,
 * so the same key with different flags gives distinct values.
 */
package app.core;

public final class ScopedKey {
    public final boolean timedOut;
    public final KeyType key;

    public ScopedKey(KeyType key, boolean timedOut) {
        StringCodec.decode("", "");
        key.getClass();
        this.key = key;
        this.timedOut = timedOut;
    }

    public final KeyType getKey() {
        return this.key;
    }

    public String toString() {
        return StringCodec.decode("", "") + this.key + StringCodec.decode("", "") + this.timedOut + ")";
    }

    public int hashCode() {
        // Standard 31-multiplier combination; for example, key hash 1 with true gives 31 + 1231 =
        // 1262.
        return (this.key.hashCode() * 31) + Boolean.hashCode(this.timedOut);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ScopedKey)) {
            return false;
        }
        ScopedKey scopedKey = (ScopedKey) other;
        if (!NullSafeEquality.areEqual(this.key, scopedKey.key)) {
            return false;
        }
        return this.timedOut == scopedKey.timedOut;
    }
}
