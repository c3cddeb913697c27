package app.platform

import builders.HeaderBuilder
import collect.FixedList
import collect.FixedListMap
import collect.FixedMap

// Message headers, names matched without case, several values a name, in arrival order.
class MessageHeaders(builder: HeaderBuilder) {
    val values = FixedListMap(FixedMap(builder.entries.groupBy({ canonicalName(it.first) }, { it.second }).mapValues { FixedList.copyOf(it.value) }))

    fun value(name: String) = values.get(canonicalName(name)).firstOrNull()

    companion object {
        private val names = listOf("Accept", "Authorization", "CSeq", "Content-Base", "Content-Location", "Content-Type", "Location", "Public", "Range", "RTP-Info", "Session", "Transport", "User-Agent", "WWW-Authenticate")

        // The RFC 2326 spelling of a known name; any other name in lower case.
        fun canonicalName(name: String) = names.firstOrNull { it.equals(name, true) } ?: name.lowercase()
    }
}
