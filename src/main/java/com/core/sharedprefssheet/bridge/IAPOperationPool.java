/*
 * Caps how many IAPOperation handles may be outstanding at once. begin raises a counter under the
 * pool's lock, and each operation gets a callback that lowers it through release.
 */
package com.core.sharedprefssheet.bridge;

import app.core.ErrorReporter;
import core.Unit;

public final class IAPOperationPool {
    private final int limit;
    private int active;

    public IAPOperationPool(int limit) {
        this.limit = limit;
        if (limit <= 0) {
            ErrorReporter.fail("Failed requirement.");
            throw null;
        }
    }

    public final synchronized <T> IAPOperation<T> begin() {
        // A full pool fails fast instead of waiting; with limit 1, a second begin before release
        // throws.
        if (active >= limit) {
            throw new IllegalStateException("native_busy: IAP operation still active");
        }
        active += 1;
        return new IAPOperation<>(() -> release(this));
    }

    public static Unit release(IAPOperationPool pool) {
        synchronized (pool) {
            pool.active -= 1;
        }
        return Unit.INSTANCE;
    }
}
