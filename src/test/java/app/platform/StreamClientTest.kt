/*
 * Drives StreamClient, an RTSP client, by feeding it response lines as if read from the connection
 * and by reading what its sender writes into a byte buffer. The sender's executor runs each task
 * inline, so output is in the buffer as soon as a call returns. The failure and playback listeners
 * append readable strings to events, which the tests compare at the end. The first test follows a
 * full OPTIONS, DESCRIBE, SETUP and PLAY exchange and its keep-alive timer. The second covers
 * unsupported methods, stray CSeqs, error codes, digest retry, transport errors, a redirect and a
 * request from the server.
 */
package app.platform

import android.net.Uri
import android.os.Looper
import app.crash.CallbackHolder
import app.crash.CrashTaskRunnable
import collect.FixedList
import collect.FixedMap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StreamClientTest {
    private val out = ByteArrayOutputStream()
    private val events = ArrayList<String>()
    /**
     * The user info in this URI supplies credentials, and every expected request line shows it
     * removed from the URI.
     */
    private val client = StreamClient(
        Uri.parse("rtsp://user:pw@cam.local/live"), "ua", StreamSender(out) { it.run() },
        object : StreamClient.FailureListener {
            override fun onFailure(message: String, cause: Throwable?) { events += "$message ${cause?.javaClass?.simpleName}" }
        },
        object : StreamClient.PlaybackListener {
            override fun onDescription(description: DescriptionParser.Description) { events += "sdp ${description.media.size}" }
            override fun onPlayStarted(startUs: Long, timings: FixedList<TrackTimingParser.Timing>) { events += "play $startUs " + timings.joinToString { "${it.uri} ${it.sequence} ${it.rtpTime}" } }
            override fun onPaused() {}
        },
    )

    /**
     * Runs on the calling thread, so the client has handled the lines before the next assertion.
     */
    private fun receive(vararg lines: String) = CrashTaskRunnable(CallbackHolder(client, 3, null), 3, FixedList.copyOf(lines.toList())).run()
    private fun reply(code: String, cSeq: Int, vararg lines: String) = receive("RTSP/1.0 $code", "CSeq: $cSeq", *lines, "")
    /**
     * Clears the buffer after reading it, so each assertion sees only output from the last step.
     */
    private fun sent() = out.toString().also { out.reset() }
    /**
     * Headers are given as alternating name and value, so headers.size / 2 entries are built.
     */
    private fun request(method: Int, vararg headers: String) =
        client.sender.send(client.sender.createRequest(method, client.sessionId, FixedMap.create(headers.size / 2, arrayOf<Any>(*headers), null), client.uri))

    @Test
    fun optionsDescribeSetupPlay() {
        // Method code 4 is OPTIONS, 2 DESCRIBE and 10 SETUP, going by the expected output and the
        // failure events.
        request(4)
        assertEquals("OPTIONS rtsp://cam.local/live RTSP/1.0\r\nCSeq: 0\r\nUser-Agent: ua\r\n\r\n", sent())
        reply("200 OK", 0, "Public: OPTIONS, DESCRIBE, SETUP, PLAY")
        assertEquals("DESCRIBE rtsp://cam.local/live RTSP/1.0\r\nCSeq: 1\r\nUser-Agent: ua\r\nAccept: application/sdp\r\n\r\n", sent())
        reply("200 OK", 1, "Content-Base: rtsp://cam.local/live/", "", "v=0", "m=video 0 RTP/AVP 96", "a=control:trackID=1", "m=audio 0 RTP/AVP 0", "a=control:rtsp://cam.local/live/trackID=2")
        assertEquals("SETUP rtsp://cam.local/live/trackID=1 RTSP/1.0\r\nCSeq: 2\r\nUser-Agent: ua\r\nTransport: RTP/AVP/TCP;unicast;interleaved=0-1\r\n\r\n", sent())
        // Only the id 4F21 is reused from the Session header, without ;timeout, and the second
        // SETUP takes the next channel pair, 2-3.
        reply("200 OK", 2, "Session: 4F21;timeout=30", "Transport: RTP/AVP/TCP;unicast;interleaved=0-1")
        assertEquals("SETUP rtsp://cam.local/live/trackID=2 RTSP/1.0\r\nCSeq: 3\r\nUser-Agent: ua\r\nSession: 4F21\r\nTransport: RTP/AVP/TCP;unicast;interleaved=2-3\r\n\r\n", sent())
        reply("200 OK", 3, "Session: 4F21;timeout=30", "Transport: RTP/AVP/TCP;unicast;interleaved=2-3")
        assertEquals("PLAY rtsp://cam.local/live RTSP/1.0\r\nCSeq: 4\r\nUser-Agent: ua\r\nSession: 4F21\r\nRange: npt=0.000-\r\n\r\n", sent())
        // npt=1.5 becomes 1,500,000 µs, the relative url is resolved against the base, and the
        // second track's missing rtptime is reported as -1.
        reply("200 OK", 4, "Session: 4F21", "Range: npt=1.5-", "RTP-Info: url=trackID=1;seq=7;rtptime=900,url=rtsp://cam.local/live/trackID=2;seq=9")
        assertEquals(listOf("sdp 2", "play 1500000 rtsp://cam.local/live/trackID=1 7 900, rtsp://cam.local/live/trackID=2 9 -1"), events)
        assertEquals(2, client.state)
        // No keep-alive goes out at 14 s; one OPTIONS with the session follows at 15 s, half the
        // 30-second timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14))
        assertEquals("", sent())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("OPTIONS rtsp://cam.local/live RTSP/1.0\r\nCSeq: 5\r\nUser-Agent: ua\r\nSession: 4F21\r\n\r\n", sent())
    }

    @Test
    fun failuresRetriesRedirectAndInboundRequest() {
        request(4)
        // A Public list without DESCRIBE ends in a failure with no cause.
        reply("200 OK", 0, "Public: OPTIONS, SETUP")
        reply("200 OK", 0, "Public: DESCRIBE")
        // Neither the repeated CSeq 0 nor the unknown 99 triggers a request; the counter stays at
        // 1, and no DESCRIBE follows the second Public list.
        reply("200 OK", 99)
        assertEquals(1, client.sender.number)
        request(2)
        reply("404 Not Found", 1)
        request(2, "Accept", "application/sdp")
        sent()
        // Of the two challenges the client answers the Digest one, resending with CSeq 3 and the
        // user and password from the URI.
        reply("401 Unauthorized", 2, "WWW-Authenticate: Basic realm=\"cam\"", "WWW-Authenticate: Digest realm=\"cam\", nonce=\"abc\"")
        assertEquals(
            "DESCRIBE rtsp://cam.local/live RTSP/1.0\r\nCSeq: 3\r\nUser-Agent: ua\r\nAccept: application/sdp\r\nAuthorization: Digest username=\"user\", " +
                "realm=\"cam\", nonce=\"abc\", uri=\"rtsp://cam.local/live\", response=\"7dc1a5b3ab9b6493174e8a204e9f329f\"\r\n\r\n", sent(),
        )
        // A second 401 on the authorized retry is reported as a failure instead of another retry.
        reply("401 Unauthorized", 3, "WWW-Authenticate: Digest realm=\"cam\", nonce=\"abc\"")
        request(10, "Transport", "RTP/AVP;unicast;client_port=5000-5001")
        reply("461 Unsupported Transport", 4)
        request(10, "Transport", "RTP/AVP/TCP;unicast")
        reply("461 Unsupported Transport", 5)
        request(2)
        sent()
        // The redirect is resent to the new host without its user info, and the credentials are
        // replaced by the ones in Location.
        reply("302 Moved Temporarily", 6, "Location: rtsp://u2:p2@other.local/x")
        assertEquals("DESCRIBE rtsp://other.local/x RTSP/1.0", sent().lines()[0])
        assertEquals("u2" to "p2", client.credentials)
        // A request from the server is answered 405 with its own CSeq 41, and the client's counter
        // ends up at 42.
        receive("GET_PARAMETER rtsp://cam.local/live RTSP/1.0", "CSeq: 41", "")
        assertEquals("RTSP/1.0 405 Method Not Allowed\r\nCSeq: 41\r\nUser-Agent: ua\r\n\r\n", sent())
        assertEquals(42, client.sender.number)
        assertEquals(
            listOf("DESCRIBE not supported. null", "DESCRIBE 404 StreamException", "DESCRIBE 401 StreamException", "SETUP 461 TransportMismatchException", "SETUP 461 StreamException"),
            events,
        )
    }
}
