/*
 * Each property's @get:JvmName gives Java callers getters such as id() and crashType() instead of
 * getId(), and several Kotlin names differ from these Java ones: timestampMs is read as
 * timestamp(), exceptionMessage as message(), device as deviceInfo() and modelIdentifier as
 * deviceModel(). platform defaults to "android", status to "pending" and filePath to null.
 */
package app.core

/**
 * One crash report as CrashReporter builds it and CrashReportStore writes and reads it.
 */
data class CrashReport(
    @get:JvmName("id") val id: String,
    @get:JvmName("timestamp") val timestampMs: Long,
    @get:JvmName("crashType") val exceptionType: String,
    @get:JvmName("message") val exceptionMessage: String,
    @get:JvmName("stackFrames") val stackFrames: List<StackFrame>,
    @get:JvmName("platform") val platform: String = "android",
    @get:JvmName("deviceInfo") val device: DeviceInfo,
    @get:JvmName("status") val status: String = "pending",
    @get:JvmName("filePath") val filePath: String? = null,
) {
    /**
     * One stack frame; only address has a default (null), and every other field must be given even
     * when it is null.
     */
    data class StackFrame(
        @get:JvmName("index") val index: Int,
        @get:JvmName("address") val address: String? = null,
        @get:JvmName("symbol") val symbol: String?,
        @get:JvmName("file") val file: String?,
        @get:JvmName("line") val line: Int?,
    )

    data class DeviceInfo(
        @get:JvmName("osVersion") val osVersion: String,
        @get:JvmName("deviceModel") val modelIdentifier: String,
        @get:JvmName("appVersion") val appVersion: String,
        @get:JvmName("locale") val locale: String,
        @get:JvmName("timezone") val timezone: String,
    )
}
