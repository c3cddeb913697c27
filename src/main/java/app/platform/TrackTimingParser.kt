/*
 * Parses an RTP-Info header into one Timing per stream, with each url resolved against base.
 */
package app.platform

import android.net.Uri
import collect.FixedList
import common.MalformedContentException

// RTP-Info (RFC 2326 12.33): per stream its URL, first sequence number and RTP time (-1 if absent).
object TrackTimingParser {
    class Timing(val uri: Uri, val sequence: Long, val rtpTime: Long)

    /**
     * Splits only at commas followed by url=, so a comma inside a URL stays put.
     */
    fun parse(base: Uri, header: String): FixedList<Timing> = FixedList.copyOf(header.split(Regex(",(?=\\s*url=)")).map { info ->
        val p = info.split(';').associate { it.substringBefore('=').trim() to it.substringAfter('=', "").trim() }
        fun bad() = MalformedContentException.create("Invalid RTP-Info $header", null)
        /**
         * A missing key gives -1; a present but non-numeric value throws.
         */
        fun number(key: String) = p[key]?.let { it.toLongOrNull() ?: throw bad() } ?: -1
        Timing(MessageUtil.resolve(base, p["url"] ?: throw bad()), number("seq"), number("rtptime"))
    })
}
