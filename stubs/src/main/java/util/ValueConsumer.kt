// Stand-in for a library consumer of one value.
package util

fun interface ValueConsumer<T> {
    fun accept(value: T)
}
