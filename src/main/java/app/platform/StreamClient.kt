package app.platform

import android.net.Uri
import app.crash.StreamException
import collect.FixedList
import collect.FixedMap

// An RTSP/1.0 session (RFC 2326) to uri. The messages received go through CrashTaskRunnable
// branch 3 with a CallbackHolder owning this client. State: 0 Init, 1 Ready, 2 Playing.
class StreamClient(var uri: Uri, val userAgent: String, val messageChannel: StreamSender, val failureListener: FailureListener, val playbackListener: PlaybackListener) {
    interface FailureListener {
        fun onFailure(message: String, cause: Throwable?)
    }

    interface PlaybackListener {
        fun onDescription(description: DescriptionParser.Description)

        fun onPlayStarted(startUs: Long, timings: FixedList<TrackTimingParser.Timing>)

        fun onPaused()
    }

    val sender = RequestSender(this)
    val pendingRequests = HashMap<Int, PendingRequest>()
    var keepAlive: KeepAliveTask? = null
    var sessionId: String? = null
    var state = 0
    var sessionTimeoutMs = 60000L
    var pendingSeekPosition = TimeRange.UNSET
    var credentials = MessageUtil.credentialsFrom(uri)
    var authenticated = false
    var authentication: MessageUtil.Challenge? = null
    var tracks = listOf<Uri>()
    private var setUp = 0

    // SETUP of the next track, interleaved on this connection; PLAY from the start once all are set up.
    fun continueSetup() {
        val i = setUp++
        sender.send(
            if (i < tracks.size) sender.createRequest(10, sessionId, FixedMap.create(1, arrayOf("Transport", "RTP/AVP/TCP;unicast;interleaved=${2 * i}-${2 * i + 1}"), null), tracks[i])
            else sender.createRequest(6, sessionId, FixedMap.create(1, arrayOf("Range", "npt=0.000-"), null), uri),
        )
    }

    companion object {
        fun dispatchError(client: StreamClient, e: StreamException) = client.failureListener.onFailure(e.message ?: "", e)
    }
}
