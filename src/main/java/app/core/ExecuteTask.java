/*
 * Wraps a deferred runner, a request and a callback as a Callable. Calling it passes all three to
 * the static DeferredTask.execute and always returns null, so the result travels only through the
 * callback.
 */
package app.core;

import java.util.concurrent.Callable;

public final class ExecuteTask
implements Callable {
    public final Callback callback;
    public final Request request;
    public final DeferredTask runner;

    public ExecuteTask(DeferredTask deferredTask, Request request, Callback callback) {
        this.runner = deferredTask;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final Object call() {
        DeferredTask.execute(this.runner, this.request, this.callback);
        return null;
    }
}
