package core;

/**
 * A mutable slot one thread fills for another.
 */
public final class ResultBox {
    public volatile Object value;
}
