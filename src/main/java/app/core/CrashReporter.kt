/*
 * Turns uncaught exceptions into JSON crash reports in a directory, then lists them and marks them
 * as uploaded. install chains a default uncaught-exception handler. That handler builds a report
 * from the throwable and device details, saves it through CrashReportStore, and then passes the
 * crash on to the earlier handler. loadPendingReports and markReportUploaded read the files back
 * through the same store.
 */
package app.core

import android.content.Context
import android.os.Build
import android.util.Log
import java.io.File
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

class CrashReporter(private val context: Context, private val reportDir: File) {

    /**
     * Kept so the earlier handler still runs after the report is saved; it is null if none was
     * set.
     */
    private var previousHandler: Thread.UncaughtExceptionHandler? = null

    fun install() {
        // This must be read before the new handler is set; otherwise previousHandler would be the
        // new lambda, and it would call itself.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        // Persist the crash first, then let the previously installed handler run.
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            saveCrashReport(throwable)
            previousHandler?.uncaughtException(thread, throwable)
        }
        Log.i("DiagnosticKit.Crash", "Crash handler installed")
    }

    private fun saveCrashReport(throwable: Throwable) {
        // Any exception from building or writing the report is logged and swallowed, so a failed
        // save does not stop the earlier handler from running.
        try {
            val report = createReport(throwable)
            writeReport(report)
        } catch (e: Exception) {
            Log.e("DiagnosticKit.Crash", "Failed to save crash report: ${e.message}")
        }
    }

    private fun createReport(throwable: Throwable): CrashReport {
        // Frames keep their stack order as index, and line numbers that are not positive become
        // null, such as -2 for native methods.
        val stackFrames = throwable.stackTrace.mapIndexed { index, frame ->
            CrashReport.StackFrame(
                index = index,
                symbol = "${frame.className}.${frame.methodName}",
                file = frame.fileName,
                line = frame.lineNumber.takeIf { it > 0 }
            )
        }

        // If the lookup fails, packageInfo is null and appVersion falls back to "Unknown".
        val packageInfo = try {
            context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (_: Exception) {
            null
        }

        // A null message falls back to the class's simple name, so an IllegalStateException with
        // no message gives "IllegalStateException".
        return CrashReport(
            id = UUID.randomUUID().toString(),
            timestampMs = System.currentTimeMillis(),
            exceptionType = "native",
            exceptionMessage = throwable.message ?: throwable.javaClass.simpleName,
            stackFrames = stackFrames,
            device = CrashReport.DeviceInfo(
                osVersion = "Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})",
                modelIdentifier = "${Build.MANUFACTURER} ${Build.MODEL}",
                appVersion = packageInfo?.versionName ?: "Unknown",
                locale = Locale.getDefault().toString(),
                timezone = TimeZone.getDefault().id
            )
        )
    }

    private fun writeReport(report: CrashReport) {
        // The random UUID gives each crash its own file name.
        val fileName = "crash-${report.id}.json"
        val file = File(reportDir, fileName)
        CrashReportStore.INSTANCE.writeReport(file, report)
        Log.i("DiagnosticKit.Crash", "Crash report saved: $fileName")
    }

    /**
     * Unreadable files are skipped rather than failing the whole list, and a directory that cannot
     * be listed yields an empty list.
     */
    fun loadPendingReports(): List<CrashReport> = reportDir.listFiles(::isJsonFile)
        ?.mapNotNull { file ->
            try {
                CrashReportStore.INSTANCE.read(file)
            } catch (_: Exception) {
                null
            }
        }
        ?.filter { it.status == "pending" } ?: emptyList()

    fun markReportUploaded(reportId: String) {
        reportDir.listFiles(::isCrashReportFile)?.forEach { file ->
            try {
                // Files the store reads as null are skipped.
                val report = CrashReportStore.INSTANCE.read(file) ?: return@forEach
                if (report.id == reportId) {
                    CrashReportStore.INSTANCE.updateStatus(file, "uploaded")
                    // This leaves the whole method at the first match, so no later files are read.
                    return
                }
            } catch (e: Exception) {
                Log.e("DiagnosticKit.Crash", "Failed to update crash report: ${e.message}")
            }
        }
    }
}

/**
 * Only regular files with a json extension qualify.
 */
private fun isJsonFile(file: File): Boolean =
    file.isFile && file.extension == "json"

private fun isCrashReportFile(file: File): Boolean =
    file.isFile && file.extension == "json"
