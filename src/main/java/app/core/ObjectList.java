/*
 * Declares positional reads, pop, put and index lookup over stored objects.
 */
package app.core;

public interface ObjectList {
    Object get(int index);

    Object pop();

    void put(Object value);

    int indexOf(Object value);
}
