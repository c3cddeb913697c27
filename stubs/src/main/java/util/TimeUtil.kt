// Stand-in for a library time helper: milliseconds to microseconds, the unset time kept as is.
package util

object TimeUtil {
    fun convertTime(timeMs: Long) = if (timeMs == Long.MIN_VALUE + 1) timeMs else timeMs * 1000
}
