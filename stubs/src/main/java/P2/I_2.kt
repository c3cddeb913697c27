// Stand-in for an obfuscated immutable-list library: the list, its builder and the builder factory.
package P2

class a0_2(l: List<Any?>) : List<Any?> by l

class F_2 {
    val a = ArrayList<Any?>()
    fun b(e: Any?) = apply { a.add(e) }
    fun f() = a0_2(ArrayList(a))
}

object I_2 { fun o() = F_2() }
