package app.crash

import android.net.Uri
import app.platform.DescriptionParser
import app.platform.MessageHeaders
import app.platform.MessageUtil
import app.platform.StreamClient

// Holds an owner and a value for an action chosen by code. For the RTSP jobs the owner is the
// StreamClient, and a description arrives as a holder of the response headers and the description.
class CallbackHolder(val owner: Any?, val code: Int, val value: Any?) {
    // Tracks are resolved against Content-Base, else Content-Location, else the request URL
    // (RFC 2326 C.1.1); the listener gets the description and the first SETUP goes out.
    fun handleDescription(holder: CallbackHolder) {
        val client = owner as StreamClient
        val headers = holder.owner as MessageHeaders
        val description = holder.value as DescriptionParser.Description
        val base = Uri.parse(headers.value("Content-Base") ?: headers.value("Content-Location") ?: client.uri.toString())
        if (description.media.isEmpty()) return client.failureListener.onFailure("No playable track.", null)
        client.tracks = description.media.map { m -> m.attributes["control"]?.let { MessageUtil.resolve(base, it) } ?: base }
        client.playbackListener.onDescription(description)
        client.continueSetup()
    }

    // A PAUSE answer puts the session back to Ready.
    fun handlePause() {
        val client = owner as StreamClient
        client.state = 1
        client.playbackListener.onPaused()
    }
}
