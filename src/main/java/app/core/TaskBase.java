/*
 * Base for tasks told when they start and when they complete with a result.
 */
package app.core;

public abstract class TaskBase {
    public TaskBase(ApiClient owner, boolean listenerSet) {
    }

    public abstract void onStart();

    public abstract void onComplete(Object result);
}
