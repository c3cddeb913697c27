// Stand-in for an obfuscated library helper: a map built from pairs.
package g4

object t_2 {
    @JvmStatic
    fun <K, V> U(vararg pairs: Pair<K, V>): Map<K, V> = linkedMapOf(*pairs)
}
