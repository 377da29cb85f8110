/*
 * Declares an abstract mutable set of nullable elements, adding no members.
 */
package app.core

abstract class AbstractPersistentSet : AbstractMutableSet<Any?>()
