package ordering

// An order of 0 compares in natural order; any other value compares in reverse order.
class ComparableOrder(
    val order: Int,
) : Comparator<Comparable<Any>> {
    override fun compare(
        a: Comparable<Any>,
        b: Comparable<Any>,
    ): Int =
        when (order) {
            0 -> a.compareTo(b)
            else -> b.compareTo(a)
        }

    /**
     * reversed() hands back the shared instance for the opposite order instead of wrapping this
     * comparator.
     */
    override fun reversed(): Comparator<Comparable<Any>> =
        when (order) {
            0 -> reverseOrder
            else -> naturalOrder
        }

    companion object {
        val naturalOrder = ComparableOrder(0)
        val reverseOrder = ComparableOrder(1)
    }
}
