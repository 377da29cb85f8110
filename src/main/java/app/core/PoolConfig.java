/*
 * Supplies a buffer count and an Executor for configuring a pool.
 */
package app.core;

import java.util.concurrent.Executor;

public interface PoolConfig {
    int getBufferCount();

    Executor getExecutor();
}
