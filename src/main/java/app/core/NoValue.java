package app.core;

/** The single "no value" result recorded for work that returns nothing. */
public final class NoValue {
    public static final NoValue INSTANCE = new NoValue();
}
