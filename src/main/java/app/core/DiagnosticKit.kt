/*
 * Wires diagnostic components into one process-wide singleton. It builds a DiagnosticKit folder
 * under the app's files dir with logs, crashes and upload subfolders, and hands these to a report
 * store, a crash reporter, a native upload queue and a scheduler. start brings them up in a fixed
 * order. The export methods zip logs and crash files, optionally adding a system report. reset
 * shuts the kit down and detaches the singleton, so the next getInstance builds a fresh one.
 */
package app.core

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import com.rx.viewplayer.RustUploadQueueBridge
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

class DiagnosticKit private constructor(context: Context) {
    private val appContext: Context = context
    private val serializer = JsonCodec()
    /**
     * Each folder is created at construction if absent, before the components below receive it.
     */
    private val baseDir = File(appContext.filesDir, "DiagnosticKit").also { it.mkdirs() }
    private val logsDir = File(baseDir, "logs").also { it.mkdirs() }
    private val crashesDir = File(baseDir, "crashes").also { it.mkdirs() }
    private val uploadDir = File(baseDir, "upload").also { it.mkdirs() }

    private val store = ReportStore(logsDir)
    private val crashHandler = CrashReporter(appContext, crashesDir)
    /**
     * Queue limits: 64 MiB (67,108,864 bytes), a 604,800-second (7-day) trim window and 3 retries.
     */
    private val uploadQueue = RustUploadQueueBridge(uploadDir.absolutePath, UPLOAD_QUEUE_MAX_BYTES, UPLOAD_TRIM_WINDOW_SECONDS, UPLOAD_MAX_RETRIES)
    /**
     * Declared after uploadQueue because the scheduler is built with it.
     */
    private val scheduler = UploadScheduler(crashesDir, uploadQueue)
    private val started = AtomicBoolean(false)

    @Synchronized
    fun start() {
        // A repeat call returns here. started is set only after store.prepare, so if prepare
        // throws, a later start can run again.
        if (started.get()) return
        store.prepare()
        started.set(true)
        crashHandler.install()
        // The queue is loaded and interrupted tasks are recovered before the scheduler runs and
        // uploads resume.
        uploadQueue.load()
        val restored = uploadQueue.recoverPending()
        if (restored > 0) {
            Log.i("DiagnosticKit", "Recovered $restored interrupted upload tasks")
        }
        scheduler.schedule()
        uploadQueue.resume()
    }

    fun enqueueFileUpload(path: String, destination: String): String {
        // A fresh random UUID serves as the task id. The returned string comes straight from the
        // bridge.
        return uploadQueue.enqueue(UUID.randomUUID().toString(), destination, path)
    }

    fun saveReportFromJson(key: String, json: String, details: String?) {
        store.save(ReportKey.fromString(key), json, details)
    }

    fun reportCount(): Int = store.count()

    fun pendingUploadCount(): Int = uploadQueue.cleanupCompleted()

    fun queuedUploadCount(): Int = uploadQueue.retryFailed()

    fun reportFiles(): List<String> = store.reportFiles().map { it.absolutePath }

    fun crashReportsJson(): String = serializer.toJson(crashHandler.loadPendingReports())

    fun uploadStatusJson(): String = uploadQueue.getStatusJson()

    fun resumePendingUploads() {
        uploadQueue.resume()
    }

    fun pausePendingUploads() {
        uploadQueue.pause()
    }

    fun markReportUploaded(id: String) {
        crashHandler.markReportUploaded(id)
    }

    @Throws(PackageManager.NameNotFoundException::class, FileNotFoundException::class)
    fun createExportZip(outputPath: String?, includeLogs: Boolean, includeCrashes: Boolean, includeDiagnostics: Boolean): String {
        // When includeDiagnostics is true, the system-info string becomes the version, which turns
        // on the system report in the zip.
        return createExportZip(outputPath, includeLogs, includeCrashes, if (includeDiagnostics) appVersion() else null)
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun appVersion(): String = AppVersionReader.buildSystemInfo(appContext)

    @Throws(FileNotFoundException::class)
    fun createExportZip(outputPath: String?, includeLogs: Boolean, includeCrashes: Boolean, version: String?): String {
        val exporter = DiagnosticExporter(logsDir, crashesDir)
        val out = when {
            // With no outputPath, the zip goes to external app storage, or to internal filesDir
            // when external storage returns null.
            outputPath != null -> File(outputPath)
            else -> appContext.getExternalFilesDir(null) ?: appContext.filesDir
        }
        val zipFile = exporter.exportZip(
            ArchiveOptions(
                outputDir = out,
                includeLogs = includeLogs,
                includeReports = includeCrashes,
                includeSystemReport = version != null,
                systemReport = version,
            )
        )
        return zipFile.absolutePath
    }

    @Throws(PackageManager.NameNotFoundException::class, FileNotFoundException::class)
    fun exportDiagnosticsJson(outputPath: String?, includeLogs: Boolean, includeCrashes: Boolean): String {
        // The system-info string is read once and reused both in the payload and in the zip.
        // diagnosticsPath is always null.
        val version = appVersion()
        val payload = mapOf(
            "systemReportJson" to version,
            "archivePath" to createExportZip(outputPath, includeLogs, includeCrashes, version),
            "diagnosticsPath" to null
        )
        return serializer.toJson(payload)
    }

    @Synchronized
    @Throws(IOException::class)
    fun reset() {
        // started is cleared first so start can run again. The queue is then closed and the stored
        // reports cleared.
        started.set(false)
        uploadQueue.close()
        store.clear()
        clearInstance()
    }

    fun clearInstance() {
        synchronized(lock) {
            // The instance is cleared only if it is still this object, so a newer instance is
            // kept.
            if (instance === this) {
                instance = null
            }
        }
    }

    companion object {
        private const val UPLOAD_QUEUE_MAX_BYTES = 64L * 1024 * 1024
        private const val UPLOAD_TRIM_WINDOW_SECONDS = 7L * 24 * 60 * 60
        private const val UPLOAD_MAX_RETRIES = 3
        private val lock = Any()
        @Volatile
        private var instance: DiagnosticKit? = null

        fun getInstance(context: Context): DiagnosticKit {
            // Double-checked locking: the volatile read skips the lock once an instance exists.
            // The applicationContext is stored so no Activity is held.
            instance?.let { return it }
            return synchronized(lock) {
                instance ?: DiagnosticKit(context.applicationContext).also { instance = it }
            }
        }
    }
}
