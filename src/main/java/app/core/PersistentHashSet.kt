/*
 * Implements a set whose elements are the keys of a wrapped MultiMap. Size, membership, iteration
 * and single-element changes go straight to the map. Bulk add, remove and retain first call
 * ensureOwnership on the map and then use the inherited AbstractPersistentSet versions.
 */
package app.core

import java.io.Serializable

class PersistentHashSet(@JvmField val map: MultiMap) : AbstractPersistentSet(), Set<Any?>, Serializable, PersistentCollection {
    companion object {
        @JvmField
        public val EMPTY: PersistentHashSet = PersistentHashSet(MultiMap.EMPTY.create())
    }

    constructor() : this(MultiMap())

    override val size: Int
        get() = this.map.size

    /** 规整底层映射；集合为空时返回共享的 EMPTY 实例。 */
    fun normalize(): Set<Any?> {
        this.map.normalizeMap()
        // After normalizeMap, an empty set is swapped for the shared EMPTY instance, so callers
        // may get back a different object than this.
        if (this.size > 0) {
            return this
        }
        return EMPTY
    }

    override fun add(element: Any?): Boolean {
        // An add counts as a change only when insertAndIndex gives a non-negative index; a
        // negative result makes add return false.
        return this.map.insertAndIndex(element) >= 0
    }

    override fun addAll(elements: Collection<Any?>): Boolean {
        this.map.ensureOwnership()
        return super.addAll(elements)
    }

    override fun clear() {
        this.map.clear()
    }

    override fun contains(element: Any?): Boolean {
        return this.map.containsKey(element)
    }

    override fun isEmpty(): Boolean {
        return this.map.isEmpty()
    }

    override fun iterator(): MutableIterator<Any?> {
        return this.map.keyIterator()
    }

    override fun remove(element: Any?): Boolean {
        return this.map.removeElement(element)
    }

    override fun removeAll(elements: Collection<Any?>): Boolean {
        this.map.ensureOwnership()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<Any?>): Boolean {
        this.map.ensureOwnership()
        return super.retainAll(elements)
    }

}
