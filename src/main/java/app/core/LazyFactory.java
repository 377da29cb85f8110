package app.core;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public abstract class LazyFactory {

    // The value is created on first use, once.
    public static Lazy lazy(Function0 initializer) {
        return LazyKt.lazy(initializer);
    }
}
