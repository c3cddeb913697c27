// Stand-in for a library immutable map (built from alternating keys and values, in order) and
// for its list multimap, whose get gives an empty list for a missing key.
package collect

class FixedMap<K, V>(private val map: Map<K, V>) {
    fun get(key: K) = map[key]

    fun keySet(): FixedList<K> = FixedList.copyOf(map.keys)

    companion object {
        @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
        fun <K, V> create(size: Int, keysAndValues: Array<Any>, unused: Any?) =
            FixedMap((0 until size).associate { keysAndValues[2 * it] as K to keysAndValues[2 * it + 1] as V })
    }
}

class FixedListMap<K, V>(val backingMap: FixedMap<K, FixedList<V>>) {
    fun get(key: K): FixedList<V> = backingMap.get(key) ?: ArrayFixedList.empty
}
