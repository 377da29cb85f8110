package app.core;

/** A callback with no arguments; the value it returns is ignored by most callers. */
public interface Action {
    Object invoke();
}
