/*
 * An immutable pair of strings used as a value key. Two KeyTypes are equal when both fields match,
 * nulls included. hashCode hashes the same two fields, so equal keys always hash alike.
 */
package app.core;

import java.util.Objects;

public final class KeyType {
    public final String first;
    public final String second;

    public KeyType(String first, String second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof KeyType && Objects.equals(first, ((KeyType) other).first) && Objects.equals(second, ((KeyType) other).second);
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second);
    }
}
