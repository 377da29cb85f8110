package app.core

object Invariants {
    /** A state the code holds to be impossible was reached. */
    @JvmStatic
    fun violation() {
        ErrorLogger.report("Invariant violated")
    }
}
