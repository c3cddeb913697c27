// Stand-in for an obfuscated immutable-list library: the list, its builder and the builder factory.
package P2

class a0_2(items: List<Any?>) : List<Any?> by items

class F_2 {
    val a = ArrayList<Any?>()
    fun b(element: Any?) = apply { a.add(element) }
    fun f() = a0_2(ArrayList(a))
}

object I_2 { fun o() = F_2() }
