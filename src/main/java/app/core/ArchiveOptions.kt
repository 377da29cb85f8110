/*
 * Immutable settings for one archive: output folder, what to include, report text.
 */
package app.core

import java.io.File

data class ArchiveOptions(
    val outputDir: File,
    val includeLogs: Boolean,
    val includeReports: Boolean,
    val includeSystemReport: Boolean,
    val systemReport: String?,
)
