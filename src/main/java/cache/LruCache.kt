/*
 * Wraps a LinkedHashMap and delegates every call straight to it.
 */
package cache

import java.util.LinkedHashMap

class LruCache<K : Any, V : Any>(
    initialCapacity: Int,
    loadFactor: Float
) {

    private val map: LinkedHashMap<K, V>

    init {
        // True selects access order, so lookup and put move a key to the end and entries() runs
        // from least to most recently used.
        this.map = LinkedHashMap(initialCapacity, loadFactor, true)
    }

    fun lookup(key: K): V? {
        return map[key]
    }

    fun entries() = map.entries

    fun isEmpty(): Boolean {
        return map.isEmpty()
    }

    fun put(key: K, value: V): V? {
        return map.put(key, value)
    }

    fun remove(key: K): V? {
        return this.map.remove(key)
    }
}
