/*
 * Parses a string to an Int, giving null rather than throwing on invalid or overflowing input.
 */
package com.file.async

object ParseIntFunction : Function1<String, Int?> {
    override fun invoke(value: String): Int? = value.toIntOrNull()
}
