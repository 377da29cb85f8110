/*
 * save writes one tab-separated line of timestamp, JSON and details to the key's file under dir,
 * and calls prepare first so the directory exists. reportFiles and count see only .log files.
 * clear deletes everything in dir, including subdirectories.
 */
package app.core

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The diagnostic logs: one file per report key, one line per saved report.
 */
class ReportStore(private val dir: File) {

    @Throws(IOException::class)
    fun prepare() {
        // This throws only when the directory is missing and mkdirs fails to create it.
        if (!dir.isDirectory && !dir.mkdirs()) {
            throw IOException("Cannot create log directory: ${dir.absolutePath}")
        }
    }

    @Synchronized
    fun save(key: ReportKey, json: String, details: String?) {
        prepare()
        // A new formatter is made on each call, and Locale.US keeps the digits ASCII whatever the
        // device locale. Z adds the zone offset, such as +0000.
        val time = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(Date())
        // Null details give an empty last column, and appendText adds to the file rather than
        // replacing it.
        File(dir, key.fileName).appendText("$time\t$json\t${details.orEmpty()}\n")
    }

    /**
     * This counts files, one per key, not saved lines.
     */
    fun count(): Int = reportFiles().size

    /**
     * When listFiles returns null, as for a missing dir, the result is an empty list. Otherwise
     * the files are sorted by name.
     */
    fun reportFiles(): List<File> =
        dir.listFiles { file -> file.isFile && file.extension == "log" }?.sortedBy { it.name } ?: emptyList()

    @Synchronized
    fun clear() {
        dir.listFiles()?.forEach { it.deleteRecursively() }
    }
}
