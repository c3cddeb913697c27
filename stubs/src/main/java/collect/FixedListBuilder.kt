// Stand-in for a library immutable-list builder.
package collect

class FixedListBuilder<E>(size: Int) {
    private val items = ArrayList<E>(size)

    fun add(item: E) = apply { items.add(item) }

    fun build(): FixedList<E> = FixedList.copyOf(items)
}
