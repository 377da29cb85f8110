package app.core

/**
 * Names the log a report line goes to; anything but letters, digits, '.', '_' and '-' becomes '_'.
 */
class ReportKey private constructor(val fileName: String) {

    companion object {
        @JvmStatic
        fun fromString(value: String): ReportKey =
            ReportKey(value.replace(Regex("[^A-Za-z0-9._-]"), "_").ifEmpty { "app" } + ".log")
    }
}
