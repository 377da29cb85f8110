package app.core

/** Logs a warning about a URI: a fixed text followed by the URI. */
object UriDiagnostics {
    fun warn(prefix: String, value: String) = ImgPackLog.warn(prefix, value)
}
