// Stand-in for a library immutable list backed by an array, with the shared empty list.
package collect

class ArrayFixedList<out E>(private val items: List<E>) : FixedList<E>() {
    override val size get() = items.size

    override fun get(index: Int) = items[index]

    companion object {
        val empty = ArrayFixedList<Nothing>(emptyList())
    }
}
