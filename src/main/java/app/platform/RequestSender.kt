package app.platform

import android.net.Uri
import collect.FixedMap
import builders.HeaderBuilder

// Builds and sends the client's requests; number is the next CSeq.
class RequestSender(val attachment: StreamClient) {
    var number = 0
    private var last: PendingRequest? = null

    // CSeq, User-Agent, Session when given, Authorization once a challenge is held, then headers.
    // User info never leaves in the request URI.
    fun createRequest(method: Int, sessionId: String?, headers: FixedMap<String, String>, uri: Uri): PendingRequest {
        val target = MessageUtil.withoutUserInfo(uri)
        val builder = HeaderBuilder(attachment.userAgent, number++, sessionId)
        val credentials = attachment.credentials
        val lines = headers.keySet().map { "$it: ${headers.get(it)}" }.toMutableList()
        if (credentials != null) attachment.authentication?.let { lines += "Authorization: " + it.authorization(credentials, method, target) }
        builder.addLines(lines)
        return PendingRequest(method, target, MessageHeaders(builder), headers)
    }

    // Records the request under its CSeq, then writes the request line, headers and empty line.
    fun send(request: PendingRequest) {
        last = request
        val headers = request.headers.values
        attachment.pendingRequests[request.headers.value("CSeq")!!.toInt()] = request
        val lines = mutableListOf("${MessageUtil.methodName(request.method)} ${request.uri} RTSP/1.0")
        headers.backingMap.keySet().forEach { name -> headers.get(name).forEach { lines += "$name: $it" } }
        attachment.messageChannel.send(lines + listOf("", ""))
    }

    // Sends the last request again with a new CSeq and the current credentials.
    fun retryLast() {
        val request = last!!
        send(createRequest(request.method, request.headers.value("Session"), request.extra, request.uri))
    }
}
