package app.platform

import common.MalformedContentException

// The start of a Range header in normal play time (RFC 2326 3.6): seconds or h:m:s, "now" or none is 0.
class TimeRange(val startTimeMs: Long) {
    companion object {
        const val UNSET = Long.MIN_VALUE + 1
        val defaultRange = TimeRange(0)

        fun parse(header: String): TimeRange {
            val start = header.substringBefore(';').trim().removePrefix("npt=").substringBefore('-')
            val seconds = if (start == "now" || start.isEmpty()) 0.0 else start.split(':').fold(0.0) { total, part -> total * 60 + (part.toDoubleOrNull() ?: Double.NaN) }
            if (!header.trim().startsWith("npt=") || seconds.isNaN()) throw MalformedContentException.create("Invalid Range header $header", null)
            return TimeRange((seconds * 1000).toLong())
        }
    }
}
