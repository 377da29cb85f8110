package app.core

import com.rx.viewplayer.RustUploadQueueBridge
import java.io.File

/**
 * Queues every pending crash report for upload; a report already in the queue keeps its task.
 */
class UploadScheduler(private val reportDir: File, private val queue: RustUploadQueueBridge) {

    fun schedule() {
        reportDir.listFiles { file -> file.isFile && file.name.startsWith("crash-") && file.extension == "json" }
            ?.forEach { file ->
                // An unreadable report is skipped, as CrashReporter.loadPendingReports skips it.
                val report = try {
                    CrashReportStore.INSTANCE.read(file)
                } catch (_: Exception) {
                    null
                } ?: return@forEach
                if (report.status == "pending") {
                    queue.enqueue(report.id, "crash", file.absolutePath)
                }
            }
    }
}
