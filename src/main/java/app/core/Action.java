package app.core;

/**
 * A piece of work that hands back its result.
 */
@FunctionalInterface
public interface Action {
    Object invoke();
}
