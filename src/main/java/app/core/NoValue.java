package app.core;

/** The single "no value" result recorded for work that returns nothing: UnitValue's. */
public final class NoValue {
    public static final UnitValue INSTANCE = UnitValue.INSTANCE;
}
