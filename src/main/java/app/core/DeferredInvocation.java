/*
 * Packages a DeferredTask with its input and listener as a Callable, so the static
 * DeferredTask.invoke runs only when call is made; call returns null.
 */
package app.core;

import java.util.concurrent.Callable;

public final class DeferredInvocation implements Callable {
    public final DeferredTask target;
    public final InputHolder input;
    public final ListenerHolder listener;

    public DeferredInvocation(DeferredTask target, InputHolder input, ListenerHolder listener) {
        this.target = target;
        this.input = input;
        this.listener = listener;
    }

    @Override
    public final Object call() {
        DeferredTask.invoke(target, input, listener);
        return null;
    }
}
