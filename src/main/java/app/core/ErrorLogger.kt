/*
 * A Kotlin object whose static report sends messages to Diagnostics' error log.
 */
package app.core

object ErrorLogger {
    @JvmStatic
    fun report(message: String) {
        Diagnostics.report(message)
    }
}
