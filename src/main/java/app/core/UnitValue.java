package app.core;

/** The single "no value" result that static lambda bodies return. */
public final class UnitValue {
    public static final UnitValue INSTANCE = new UnitValue();
}
