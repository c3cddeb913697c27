// Stand-in for a library message-header builder: "Name: value" lines split into name and value
// pairs, in order; the second constructor starts with CSeq, User-Agent and Session (when set).
package builders

class HeaderBuilder(size: Int) {
    val entries = ArrayList<Pair<String, String>>(size)

    constructor(userAgent: String, cSeq: Int, sessionId: String?) : this(3) {
        entries += "CSeq" to "$cSeq"
        entries += "User-Agent" to userAgent
        if (sessionId != null) entries += "Session" to sessionId
    }

    fun addLines(lines: List<String>) = lines.forEach { entries += it.substringBefore(':').trim() to it.substringAfter(':').trim() }
}
