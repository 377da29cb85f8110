/*
 * Wraps a Runnable as a scheduler task that carries its submission time and task context.
 */
package app.core;

public final class RunnableTask extends SchedulerTask {
    public final Runnable block;

    public RunnableTask(Runnable runnable, long submissionTime, SchedulerTaskContext context) {
        super(submissionTime, context);
        this.block = runnable;
    }

    @Override
    public void run() {
        try {
            block.run();
        } finally {
            // The finally block calls afterTask even when the block throws, so the context is
            // notified after every run.
            taskContext.afterTask();
        }
    }

    @Override
    public String toString() {
        return "Task[" + DebugStrings.classSimpleName(block) + '@' + DebugStrings.hexAddress(block) + ", " + submissionTime + ", " + taskContext + ']';
    }
}
