package app.core;

public abstract class TaskBase {
    public final ApiClient owner;
    public final boolean listenerSet;

    public TaskBase(ApiClient owner, boolean listenerSet) {
        this.owner = owner;
        this.listenerSet = listenerSet;
    }

    public abstract void onStart();

    public abstract void onComplete(Object result);
}
