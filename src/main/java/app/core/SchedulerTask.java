/*
 * A Runnable that carries its submission time and a SchedulerTaskContext. Both fields are public
 * and writable, and subclasses supply run.
 */
package app.core;

public abstract class SchedulerTask implements Runnable {
    public long submissionTime;
    public SchedulerTaskContext taskContext;

    public SchedulerTask(long submissionTime, SchedulerTaskContext taskContext) {
        this.submissionTime = submissionTime;
        this.taskContext = taskContext;
    }
}
