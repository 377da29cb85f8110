package app.core;

/**
 * Work handed to an executor: run with an input and a listener, or with a request and a callback.
 */
public abstract class DeferredTask {
    public abstract void run(InputHolder input, ListenerHolder listener);

    public abstract void run(Request request, Callback callback);

    public static void invoke(DeferredTask task, InputHolder input, ListenerHolder listener) {
        task.run(input, listener);
    }

    public static void execute(DeferredTask task, Request request, Callback callback) {
        task.run(request, callback);
    }
}
