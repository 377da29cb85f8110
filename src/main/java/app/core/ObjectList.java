package app.core;

public interface ObjectList {
    Object get(int index);

    Object pop();

    void put(Object obj);

    int indexOf(Object obj);
}
