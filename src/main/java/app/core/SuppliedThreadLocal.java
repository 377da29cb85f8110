/*
 * A ThreadLocal whose per-thread starting value comes from the supplier, called when a thread
 * reads it without having set it.
 */
package app.core;

import java.util.function.Supplier;

public final class SuppliedThreadLocal<T> extends ThreadLocal<T> {
    private final Supplier<T> supplier;

    public SuppliedThreadLocal(Supplier<T> supplier) {
        this.supplier = supplier;
    }

    @Override
    protected T initialValue() {
        return supplier.get();
    }
}
