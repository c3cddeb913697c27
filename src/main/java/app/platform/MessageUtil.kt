/*
 * Holds the RTSP/1.0 rules the client relies on: start-line patterns, method codes, header
 * parsers, URI handling and authorization. Method codes are positions in one name list, so
 * methodName, parseMethod and parsePublicHeader share the same numbering, and a Digest Challenge
 * hashes the name that methodName gives. withoutUserInfo strips credentials that resolved URIs and
 * request targets must not carry.
 */
package app.platform

import android.net.Uri
import android.util.Base64
import com.google.android.gms.internal.play_billing.q0_2
import common.MalformedContentException
import java.security.MessageDigest
import java.util.regex.Pattern

// RTSP/1.0 (RFC 2326) message rules. Method codes are the indexes of the names below.
object MessageUtil {
    /**
     * Group 1 is the three-digit status code; a reason phrase after a space is optional.
     */
    val statusLinePattern: Pattern = Pattern.compile("RTSP/1\\.0 (\\d{3})(?: .*)?")
    val requestLinePattern: Pattern = Pattern.compile("([A-Z_]+) (\\S+) RTSP/1\\.0")
    const val lineSeparator = "\r\n"
    /**
     * Index 0 is empty, so real codes start at 1: DESCRIBE is 2, OPTIONS 4 and SETUP 10.
     */
    private val methods = listOf("", "ANNOUNCE", "DESCRIBE", "GET_PARAMETER", "OPTIONS", "PAUSE", "PLAY", "PLAY_NOTIFY", "RECORD", "REDIRECT", "SETUP", "SET_PARAMETER", "TEARDOWN")

    fun methodName(method: Int) = methods[method]

    fun parseMethod(name: String) = methods.indexOf(name).also { q0_2.g(it > 0) }

    // Unknown names give -1.
    fun parsePublicHeader(header: String?) = if (header.isNullOrBlank()) emptyList() else header.split(',').map { methods.indexOf(it.trim()) }

    class Session(val id: String, val timeoutMs: Long)

    // "id;timeout=seconds", 60 seconds when no timeout is given.
    fun parseSessionHeader(header: String): Session {
        val parts = header.split(';').map { it.trim() }
        /**
         * Parts are trimmed, so "abc; timeout=30" gives id abc and 30000 ms; a non-numeric timeout
         * makes toLong throw.
         */
        return Session(parts[0], (parts.firstOrNull { it.startsWith("timeout=") }?.substring(8)?.toLong() ?: 60) * 1000)
    }

    fun credentialsFrom(uri: Uri) = uri.userInfo?.let { it.substringBefore(':') to it.substringAfter(':', "") }

    /**
     * Drops everything up to and including the first '@' in the encoded authority.
     */
    fun withoutUserInfo(uri: Uri): Uri = if (uri.userInfo == null) uri else uri.buildUpon().encodedAuthority(uri.encodedAuthority!!.substringAfter('@')).build()

    // Absolute references as they are; relative ones below the base, without its user info.
    fun resolve(base: Uri, ref: String): Uri = Uri.parse(if (ref.contains("://")) ref else withoutUserInfo(base).toString().trimEnd('/') + "/" + ref)

    // A WWW-Authenticate challenge: type 1 Basic, 2 Digest (RFC 2617, no qop).
    class Challenge(val type: Int, private val params: Map<String, String>) {
        fun authorization(credentials: Pair<String, String>, method: Int, uri: Uri): String {
            val (user, password) = credentials
            if (type == 1) return "Basic " + Base64.encodeToString("$user:$password".toByteArray(), Base64.NO_WRAP)
            fun md5(s: String) = MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
            val realm = params["realm"]
            val nonce = params["nonce"]
            // RFC 2617 without qop: the response is MD5 of HA1, the nonce and HA2, where HA2
            // covers the method name and the URI string as passed in.
            val response = md5(md5("$user:$realm:$password") + ":$nonce:" + md5(methodName(method) + ":$uri"))
            return "Digest username=\"$user\", realm=\"$realm\", nonce=\"$nonce\", uri=\"$uri\", response=\"$response\"" + (params["opaque"]?.let { ", opaque=\"$it\"" } ?: "")
        }
    }

    fun parseAuthentication(header: String): Challenge {
        // The scheme match ignores case and needs a following space; indexOfFirst gives -1 on no
        // match, so after +1, 0 means unknown, 1 Basic and 2 Digest.
        val type = listOf("Basic", "Digest").indexOfFirst { header.startsWith("$it ", true) } + 1
        if (type == 0) throw MalformedContentException.create("Invalid WWW-Authenticate header $header", null)
        // Parameter names are lower-cased; quotes around values are optional, and a value ends at
        // a quote or comma.
        return Challenge(type, Regex("(\\w+)=\"?([^\",]*)\"?").findAll(header).associate { it.groupValues[1].lowercase() to it.groupValues[2] })
    }
}
