/*
 * Bundles log files, report files and an optional system report string into one timestamped zip,
 * with ArchiveOptions picking the parts. exportZip opens a single ZipOutputStream and passes it to
 * addFilesToZip once per directory, so all entries share one flat name space. Entry failures are
 * logged and skipped, so a partial archive is still returned.
 */
package app.core

import android.util.Log
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class DiagnosticExporter(
    private val logDir: File,
    private val reportDir: File,
) {

    companion object {
        private const val TAG = "DiagnosticKit.Export"
    }

    private fun addFilesToZip(zos: ZipOutputStream, dir: File, extensions: List<String>) {
        // A null from listFiles, as for a missing directory, adds nothing; extensions match
        // case-sensitively, so "LOG" files are skipped.
        val files = dir.listFiles { file -> file.isFile && extensions.contains(file.extension) } ?: return

        for (file in files) {
            try {
                FileInputStream(file).use { fis ->
                    zos.putNextEntry(ZipEntry(file.name))
                    fis.copyTo(zos)
                    zos.closeEntry()
                }
            } catch (e: Exception) {
                Log.e(TAG, "Failed to add file to zip: ${e.message}")
            }
        }
    }

    fun exportZip(options: ArchiveOptions): File {
        // Second resolution: two exports in the same second reuse the name and overwrite the
        // earlier zip.
        val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        val zipFile = File(options.outputDir, "diagnostic_export_$timestamp.zip")

        ZipOutputStream(FileOutputStream(zipFile)).use { zos ->
            if (options.includeLogs) {
                addFilesToZip(zos, logDir, listOf("log", "txt"))
            }
            if (options.includeReports) {
                addFilesToZip(zos, reportDir, listOf("json", "txt"))
            }
            if (options.includeSystemReport && options.systemReport != null) {
                try {
                    zos.putNextEntry(ZipEntry("system_report.json"))
                    zos.write(options.systemReport.toByteArray())
                    zos.closeEntry()
                } catch (e: Exception) {
                    Log.e(TAG, "Failed to add system report to zip: ${e.message}")
                }
            }
        }

        Log.i(TAG, "Exported to: ${zipFile.absolutePath}")
        return zipFile
    }
}
