package app.core;

public abstract class ModuleInfoMaps {
    public static ConstantEntry of(Object first, Object second) {
        return new ConstantEntry(first, second);
    }
}
