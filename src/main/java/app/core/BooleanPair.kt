/*
 * Immutable holder for two Boolean flags, each false unless given.
 */
package app.core

class BooleanPair(
    val first: Boolean = false,
    val second: Boolean = false
)
