// Stand-in for a library immutable list: read-only, with a copy factory.
package collect

abstract class FixedList<out E> : AbstractList<E>() {
    fun iterate(): Iterator<E> = iterator()

    companion object {
        fun <E> copyOf(items: Iterable<E>): FixedList<E> = ArrayFixedList(items.toList())
    }
}
