/*
 * Parses SDP text into session attributes and ordered media sections. One map reference starts at
 * the session map and is swapped for a new map at each m= line, so each a= line fills the section
 * that came last.
 */
package app.platform

import common.MalformedContentException

// Session description (SDP, RFC 4566): session attributes and each media line with its own.
object DescriptionParser {
    class Media(val line: String, val attributes: Map<String, String>)

    class Description(val attributes: Map<String, String>, val media: List<Media>)

    fun parse(text: String): Description {
        val session = LinkedHashMap<String, String>()
        val media = ArrayList<Media>()
        var attributes = session
        for (line in text.split(Regex("\r?\n")).filter { it.isNotEmpty() }) {
            // Any non-empty line needs a type letter followed by '='; lines of types other than m
            // and a pass without effect.
            if (line.length < 2 || line[1] != '=') throw MalformedContentException.create("Malformed SDP line: $line", null)
            val value = line.substring(2)
            when (line[0]) {
                'm' -> attributes = LinkedHashMap<String, String>().also { media += Media(value, it) }
                'a' -> attributes[value.substringBefore(':')] = value.substringAfter(':', "")
            }
        }
        return Description(session, media)
    }
}
