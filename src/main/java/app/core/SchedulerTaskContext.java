/*
 * One hook, afterTask, on the context that SchedulerTask holds.
 */
package app.core;

public interface SchedulerTaskContext {
    void afterTask();
}
