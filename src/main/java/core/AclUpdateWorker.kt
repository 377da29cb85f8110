package core

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * Runs the ACL updater's commands one at a time, each for one updater instance. An instance is
 * prepared as soon as its command is submitted, so a cancel for it counts even before it runs,
 * and it is forgotten once its command ends. Closing cancels the instances still in hand.
 */
class AclUpdateWorker(
    private val prepare: (String) -> kotlin.Unit,
    private val cancel: (String) -> kotlin.Unit,
    private val forget: (String) -> kotlin.Unit,
    private val command: (String, String) -> String,
) {
    private val executor = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "AclUpdateWorker").apply {
            isDaemon = true
        }
    }

    private val pending = ConcurrentHashMap.newKeySet<String>()

    @Volatile
    var isClosed = false
        private set

    fun submit(instanceHex: String, payload: String, onResult: (String) -> kotlin.Unit, onError: (Throwable) -> kotlin.Unit) {
        if (isClosed) return onError(IllegalStateException("The ACL updater is closed"))
        try {
            prepare(instanceHex)
            pending.add(instanceHex)
            executor.execute {
                try {
                    onResult(command(payload, instanceHex))
                } catch (t: Throwable) {
                    onError(t)
                } finally {
                    finish(instanceHex)
                }
            }
        } catch (t: Throwable) {
            finish(instanceHex)
            onError(t)
        }
    }

    fun close() {
        isClosed = true
        pending.forEach(cancel)
        executor.shutdown()
    }

    private fun finish(instanceHex: String) {
        if (pending.remove(instanceHex)) forget(instanceHex)
    }
}
