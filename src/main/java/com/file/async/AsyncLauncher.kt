/*
 * Runs a caller-supplied block on a background executor and hands it a finish function that
 * forwards an Outcome to the callback. The first call to finish wins; later calls are ignored, so
 * the callback runs at most once, and at least once after the block returns or throws.
 */
package com.file.async

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.atomic.AtomicBoolean
import app.core.StringDecoder

class AsyncLauncher(
    @JvmField val executor: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, StringDecoder.decode("", "")).apply {
            // A daemon thread does not keep the JVM alive while tasks are pending.
            isDaemon = true
        }
    }
) {
    fun launch(
        tag: String,
        block: ((Outcome) -> Unit) -> Unit,
        callback: (Outcome) -> Unit
    ): Boolean {
        return try {
            executor.execute {
                val once = AtomicBoolean(false)
                fun finish(outcome: Outcome) {
                    // Makes later calls no-ops, including the fallback failure below.
                    if (!once.compareAndSet(false, true)) return
                    // Errors thrown by the callback are swallowed.
                    runCatching {
                        callback(outcome)
                    }
                }

                try {
                    block(::finish)
                } catch (t: Throwable) {
                    finish(Outcome.Failure(tag, t.message, t))
                }
                // Reports a failure if the block returned without delivering an outcome.
                finish(Outcome.Failure(tag, StringDecoder.decode("", "")))
            }
            true
        } catch (_: RejectedExecutionException) {
            // The executor refused the task, for example after shutdown, so no callback will run.
            false
        }
    }

    fun shutdown() {
        executor.shutdown()
    }
}
