package app.core

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * An executor that runs tasks on a background thread until it is closed, and then runs exactly
 * one final task. Two public APIs are offered:
 *
 * 1. [tryExecute] schedules a task to be executed asynchronously on a background thread, but only
 * if the executor has not been closed yet.
 *
 * 2. [closeAndExecute] closes the executor to prevent any other tasks from being scheduled. After
 * doing so it schedules exactly one final asynchronous task and shuts the executor down.
 */
class CancelableExecutor(
    private val executor: ExecutorService = Executors.newSingleThreadExecutor { r ->
        val thread: Thread = Thread(r, Preconditions.check("", ""))
        thread.setDaemon(true)
        thread
    }
) {
    private val closed = AtomicBoolean(false)

    fun tryExecute(task: Action): Boolean {
        // Fail early if closed to avoid starting the task.
        if (closed.get()) {
            return false
        }
        return try {
            executor.execute { task() }
            true
        } catch (refuse: RejectedExecutionException) {
            // Normally this is not expected if the executor is never shut down, so the task is
            // simply not run; the final task can still be executed via #closeAndExecute().
            false
        }
    }

    fun closeAndExecute(clean: Action) {
        if (!closed.compareAndSet(false, true)) {
            return
        }
        try {
            executor.execute { clean() }
        } finally {
            // The executor is shut down even if the final task fails to submit, since it will
            // never be used again.
            executor.shutdown()
        }
    }
}
