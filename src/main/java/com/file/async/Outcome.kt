package com.file.async

/**
 * Result passed to callbacks: Empty, or a tagged Failure with an optional message and cause.
 */
sealed class Outcome {
    data object Empty : Outcome()

    data class Failure(
        val tag: String,
        val message: String? = null,
        val cause: Throwable? = null
    ) : Outcome()
}
