/*
 * Gives access to the CompletableFuture that carries a task's outcome.
 */
package app.core;

import java.util.concurrent.CompletableFuture;

public interface TimeoutTask {
    CompletableFuture getFuture();
}
