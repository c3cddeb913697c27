/*
 * Runs one deferred action chosen by codeId against an untyped target and param, casting both to
 * the types that action needs. The secondary constructors only reorder arguments: the crash-report
 * one fixes codeId at 27, so the log list and log file become target and param. Most branches of
 * run() pass param to a callback, listener or helper held by target. Branch 3 handles a whole RTSP
 * message for a stream client: it pairs responses with pending requests by CSeq and answers
 * inbound requests with a 405. Branch 27 uploads crash logs over HTTP, and any codeId not listed
 * finishes a scheduled job.
 */
package app.crash

import app.platform.DescriptionParser
import app.platform.KeepAliveTask
import app.platform.MessageHeaders
import app.platform.MessagePart
import app.platform.MessageUtil
import app.platform.StreamClient
import app.platform.StreamSender
import app.platform.TimeRange
import app.platform.TrackTimingParser
import app.platform.TransportMismatchException

import source.PeriodId
import source.SourceEventTarget

import collect.ArrayFixedList
import collect.FixedList
import collect.FixedListBuilder
import collect.FixedMap

import events.SourceEvent

import android.app.job.JobParameters
import android.content.Context
import android.net.Uri
import android.util.Log

import androidx.credentials.playservices.CredentialProviderPlayServicesImpl
import androidx.window.embedding.ExtensionEmbeddingBackend
import androidx.window.layout.WindowLayoutInfo
import androidx.window.layout.adapter.sidecar.SidecarWindowBackend

import com.fluttercandies.flutter_image_compress.core.CompressListHandler
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.internal.play_billing.q0_2

import dev.fluttercommunity.plus.connectivity.ConnectivityBroadcastReceiver

import java.io.File
import java.util.Locale

import common.FrameSize
import common.MalformedContentException
import common.TrackFormat

import http.Client
import http.ClientBuilder
import http.RequestBuilder
import httputil.Timeouts
import httpbody.BodyFactory
import mime.MediaTypes
import request.HttpRequest
import call.HttpCall

import builders.HeaderBuilder
import text.LineJoiner
import util.TimeUtil
import util.ValueConsumer
import exec.GuardedTask
import exec.PeriodSource
import ids.MediaKey
import player.DecoderCounters
import player.PlayerUpdate
import player.VideoSizeEvent
import analytics.DisabledEvent
import analytics.IndexedEvent
import video.RenderEventRelay
import video.VideoRenderer
import credentials.CredentialResult
import credentials.ResultCallback
import credentialerrors.CredentialError
import credentialerrors.CredentialFailure
import controller.CredentialController
import handler.CredentialHandler
import backnav.BackCallback
import backnav.BackDispatcher
import backnav.CallbackTask
import app.files.CrashReporter

import org.json.JSONArray
import org.json.JSONObject

// Runs one of several deferred actions, selected by codeId, on the stored target and parameter.
class CrashTaskRunnable(
    @JvmField val target: Any?,
    @JvmField val codeId: Int,
    @JvmField val param: Any?
) : Runnable {

    /**
     * Crash-report constructor. The reporter is not stored: crashLogs becomes target and
     * crashLogFile becomes param, and codeId is fixed at 27 so run() takes the upload branch.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(reporter: CrashReporter?, crashLogs: List<*>?, crashLogFile: File?) : this(crashLogs, 27, crashLogFile)

    /**
     * Reorders the arguments into (target, codeId, param) and drops the third one. For example,
     * (t, p, x, 5) builds the same object as (t, 5, p), which passes p to a ValueConsumer.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(target: Any?, param: Any?, unused: Any?, codeId: Int) : this(target, codeId, param)

    /**
     * Each branch casts target and param to the types it needs. If a codeId is paired with objects
     * of other types, the cast throws ClassCastException, and nothing here catches it. The
     * unchecked casts are the generic ones, such as the list of maps in branch 27.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (codeId) {
            // Clears busy before calling load(), so the handler is already marked free when it
            // starts loading the uri.
            0 -> {
                val handler = target as UriRequestHandler
                val uri = param as Uri
                handler.busy = false
                handler.load(uri)
            }
            1 -> {
                val task = target as GuardedTask
                val nestedTask = param as CrashTaskRunnable
                // Blocks until task.signal is released, and only then touches the guard.
                task.signal.await()
                val guard = task.guard
                // release() and the nested run() both happen under guard.lock, so no other
                // block synchronized on that lock can run between them. The nested runnable runs
                // on this thread and is not posted anywhere.
                synchronized(guard.lock) {
                    guard.release()
                    nestedTask.run()
                }
            }
            2 -> {
                val source = target as PeriodSource
                val key = param as MediaKey
                // Builds a period for the key from the source's config with a start value of 0,
                // and stores it in periodHolder, replacing any earlier one.
                source.periodHolder.set(source.buildPeriod(key, source.config, 0))
            }
            3 -> {
                // A status line answers a pending request; any other first line is a request, answered with 405.
                val holder = target as CallbackHolder
                val lines = param as FixedList<String>
                // lines holds one message: the first line, the header lines, an empty line, then
                // the body lines. Both branches below depend on that empty line being present.
                val client = holder.owner as StreamClient

                val sender = client.sender
                val pendingRequests = client.pendingRequests
                val statusLinePattern = MessageUtil.statusLinePattern

                // Whether the first line matches the status-line pattern decides the branch. Any
                // first line that fails the match is parsed as a request line instead.
                if (statusLinePattern.matcher(lines[0]).matches()) {
                    val statusMatcher = statusLinePattern.matcher(lines[0])
                    q0_2.g(statusMatcher.matches())
                    val statusCode = Integer.parseInt(statusMatcher.group(1)!!)
                    // Splits the message at the first empty line. Example: ["RTSP/1.0 200 OK",
                    // "CSeq: 3", "Session: 12", "", "v=0"] gives index 3, headers at indexes 1 and
                    // 2, and body ["v=0"], which is joined with MessageUtil.lineSeparator.
                    val emptyLineIndex = lines.indexOf("")
                    q0_2.g(emptyLineIndex > 0)
                    val headersList = lines.subList(1, emptyLineIndex)
                    val builder = HeaderBuilder(5)
                    builder.addLines(headersList)
                    val headers = MessageHeaders(builder)
                    val joiner = LineJoiner(MessageUtil.lineSeparator)
                    val contentList = lines.subList(emptyLineIndex + 1, lines.size)
                    val content = joiner.join(contentList)
                    // CSeq must be present and numeric. A missing header fails the !! check and a
                    // non-numeric one throws NumberFormatException. Both happen before the try
                    // below, so they leave run() instead of being reported to the client.
                    val cSeqString = headers.value("CSeq")!!
                    val cSeq = Integer.parseInt(cSeqString)
                    val failureListener = client.failureListener
                    // Responses are paired with requests by CSeq. A CSeq with no pending entry is
                    // dropped silently. The entry is removed before handling, so a repeated
                    // response with the same CSeq is ignored.
                    val pending = pendingRequests.get(cSeq)
                    pending?.let { pendingRequest ->
                        pendingRequests.remove(cSeq)
                        val requestMethod = pendingRequest.method
                        try {
                            when (statusCode) {
                                // On 200, the action depends on the method code stored with the
                                // pending request. Codes 1, 3, 7, 8, 9, 11 and 12 need nothing
                                // further.
                                200 -> {
                                    when (requestMethod) {
                                        1, 3, 7, 8, 9, 11, 12 -> {
                                            return
                                        }
                                        2 -> {
                                            // The body is parsed as a session description and
                                            // handed to the holder along with the response
                                            // headers, wrapped in a CallbackHolder with code 11.
                                            val message = DescriptionParser.parse(content)
                                            holder.handleDescription(CallbackHolder(headers, 11, message))
                                            return
                                        }
                                        4 -> {
                                            // If keepAlive already exists, this response starts
                                            // nothing. Otherwise an empty Public list counts as
                                            // allowing everything; only a non-empty list that
                                            // omits method code 2 fails. Example: a Public header
                                            // listing only codes 4 and 6 leads to the failure
                                            // message.
                                            val publicHeader = headers.value("Public")
                                            val supportedMethods = FixedList.copyOf(MessageUtil.parsePublicHeader(publicHeader))
                                            if (client.keepAlive != null) {
                                                return
                                            }
                                            if (supportedMethods.isEmpty() || supportedMethods.contains(2)) {
                                                val senderUri = client.uri
                                                val senderSessionId = client.sessionId
                                                // Follow-up request with method code 2, the current
                                                // session id and an Accept header for
                                                // application/sdp, sent to the client's uri.
                                                val describeRequest = sender.createRequest(2, senderSessionId, FixedMap.create(1, arrayOf<Any>("Accept", "application/sdp"), null), senderUri)
                                                sender.send(describeRequest)
                                                return
                                            } else {
                                                failureListener.onFailure("DESCRIBE not supported.", null)
                                                return
                                            }
                                        }
                                        5 -> {
                                            // Reads no headers and just tells the holder the pause
                                            // completed.
                                            holder.handlePause()
                                            return
                                        }
                                        6 -> {
                                            // A missing Range header falls back to
                                            // TimeRange.defaultRange. Only its startTimeMs is used
                                            // below.
                                            val rangeHeader = headers.value("Range")
                                            val parsedRange = if (rangeHeader == null) {
                                                TimeRange.defaultRange
                                            } else {
                                                TimeRange.parse(rangeHeader)
                                            }
                                            // Track timings are optional. A missing RTP-Info
                                            // header and one that throws MalformedContentException
                                            // both give an empty list, so a bad header never stops
                                            // the play start from being reported.
                                            val parsedTimings = try {
                                                val rtpInfo = headers.value("RTP-Info")
                                                if (rtpInfo == null) {
                                                    ArrayFixedList.empty
                                                } else {
                                                    TrackTimingParser.parse(client.uri, rtpInfo)
                                                }
                                            } catch (e: MalformedContentException) {
                                                ArrayFixedList.empty
                                            }
                                            val trackTimings = FixedList.copyOf(parsedTimings)
                                            val state = client.state
                                            q0_2.r(state == 1 || state == 2)
                                            // State ends at 2 whether it was 1 or 2 before, so
                                            // repeated play responses leave it unchanged.
                                            client.state = 2
                                            // The keep-alive task is created only once per client,
                                            // because later play responses find keepAlive already
                                            // set. Its first run is posted after interval, which
                                            // is half the session timeout. Example:
                                            // sessionTimeoutMs 60000 gives a 30000 ms delay.
                                            if (client.keepAlive == null) {
                                                val interval = client.sessionTimeoutMs / 2L
                                                val keepAliveTask = KeepAliveTask(client, interval)
                                                client.keepAlive = keepAliveTask
                                                if (!keepAliveTask.started) {
                                                    keepAliveTask.started = true
                                                    keepAliveTask.handler.postDelayed(keepAliveTask, interval)
                                                }
                                            }
                                            // pendingSeekPosition is reset to TimeRange.UNSET before
                                            // the listener learns of the play start. The start
                                            // time comes from the Range header, converted by
                                            // TimeUtil.convertTime.
                                            client.pendingSeekPosition = TimeRange.UNSET
                                            client.playbackListener.onPlayStarted(TimeUtil.convertTime(parsedRange.startTimeMs), trackTimings)
                                            return
                                        }
                                        10 -> {
                                            val sessionHeader = headers.value("Session")
                                            val transportHeader = headers.value("Transport")
                                            // Both headers are required. Without either one,
                                            // MalformedContentException is thrown, and the catch
                                            // below turns it into a StreamException for the
                                            // client.
                                            if (sessionHeader == null || transportHeader == null) {
                                                throw MalformedContentException.create("Missing mandatory session or transport header", null)
                                            }
                                            val session = MessageUtil.parseSessionHeader(sessionHeader)
                                            q0_2.r(client.state != -1)
                                            // The parsed session id and timeout are stored before
                                            // continueSetup(), so it sees the new values. The
                                            // timeout stored here later sets the keep-alive
                                            // interval.
                                            client.state = 1
                                            client.sessionId = session.id
                                            client.sessionTimeoutMs = session.timeoutMs
                                            client.continueSetup()
                                            return
                                        }
                                        else -> {
                                            // Method codes not listed above are unexpected for a
                                            // 200 response. IllegalStateException is not caught
                                            // below, so it leaves run().
                                            throw IllegalStateException()
                                        }
                                    }
                                }
                                301, 302 -> {
                                    // A redirect sets state to 0, unless the client is at -1,
                                    // which stays as it is.
                                    if (client.state != -1) {
                                        client.state = 0
                                    }
                                    val location = headers.value("Location")
                                    if (location != null) {
                                        // The client's uri is replaced by the Location value.
                                        // Credentials embedded in the new uri replace the stored
                                        // ones only when present. The method code 2 request is
                                        // then re-sent to the new address with the current session
                                        // id.
                                        client.uri = Uri.parse(location)
                                        val credentials = MessageUtil.credentialsFrom(client.uri)
                                        if (credentials != null) {
                                            client.credentials = credentials
                                        }
                                        val senderUri = client.uri
                                        val senderSessionId = client.sessionId
                                        val describeRequest = sender.createRequest(2, senderSessionId, FixedMap.create(1, arrayOf<Any>("Accept", "application/sdp"), null), senderUri)
                                        sender.send(describeRequest)
                                    } else {
                                        failureListener.onFailure("Redirection without new location.", null)
                                    }
                                }
                                401 -> {
                                    // Each client gets one authentication retry. With no
                                    // credentials, or once a retry has set authenticated, the 401
                                    // becomes an error: the method name followed by " 401".
                                    if (client.credentials == null || client.authenticated) {
                                        StreamClient.dispatchError(client, StreamException(MessageUtil.methodName(requestMethod) + " " + statusCode))
                                    } else {
                                        // Challenges are read in order, and each one overwrites
                                        // client.authentication. The loop stops at the first
                                        // challenge of type 2; otherwise the last one stays.
                                        // Example: types [1, 2, 1] leave the second challenge.
                                        val authenticate = headers.values.get(MessageHeaders.canonicalName("WWW-Authenticate"))
                                        if (authenticate.isEmpty()) {
                                            throw MalformedContentException.create("Missing WWW-Authenticate header in a 401 response.", null)
                                        }
                                        for (i in 0 until authenticate.size) {
                                            val challengeString = authenticate[i]
                                            val authentication = MessageUtil.parseAuthentication(challengeString)
                                            client.authentication = authentication
                                            if (authentication.type == 2) {
                                                break
                                            }
                                        }
                                        // The last request is re-sent using the chosen challenge.
                                        // authenticated is set so a further 401 is reported
                                        // instead of retried.
                                        sender.retryLast()
                                        client.authenticated = true
                                    }
                                }
                                461 -> {
                                    val message = MessageUtil.methodName(requestMethod) + " " + statusCode
                                    // The Transport header is taken from the original request, not
                                    // the response, and must be present. A method code 10 request
                                    // whose transport lacks "TCP", such as "RTP/AVP;unicast",
                                    // yields TransportMismatchException. "RTP/AVP/TCP", or any
                                    // other method, yields a StreamException.
                                    val transport = pendingRequest.headers.value("Transport")!!
                                    if (requestMethod != 10 || transport.contains("TCP")) {
                                        StreamClient.dispatchError(client, StreamException(message))
                                    } else {
                                        StreamClient.dispatchError(client, TransportMismatchException(message))
                                    }
                                }
                                else -> {
                                    // Any other status is reported as the method name followed by
                                    // the code, for example the name plus " 404".
                                    StreamClient.dispatchError(client, StreamException(MessageUtil.methodName(requestMethod) + " " + statusCode))
                                }
                            }
                        } catch (e: MalformedContentException) {
                            // Parse failures while handling a matched response are wrapped and
                            // reported to the client instead of thrown. Other exception types
                            // still leave run().
                            StreamClient.dispatchError(client, StreamException(e))
                        } catch (e: IllegalArgumentException) {
                            StreamClient.dispatchError(client, StreamException(e))
                        }
                    }
                } else {
                    // Inbound request. The request line, headers and body are split the same way
                    // as a response. The reply always carries the request's CSeq.
                    val requestMatcher = MessageUtil.requestLinePattern.matcher(lines[0])
                    q0_2.g(requestMatcher.matches())
                    MessageUtil.parseMethod(requestMatcher.group(1)!!)
                    Uri.parse(requestMatcher.group(2)!!)
                    val emptyLineIndex = lines.indexOf("")
                    q0_2.g(emptyLineIndex > 0)
                    val headersList = lines.subList(1, emptyLineIndex)
                    val builder = HeaderBuilder(5)
                    builder.addLines(headersList)
                    val headers = MessageHeaders(builder)
                    val joiner = LineJoiner(MessageUtil.lineSeparator)
                    joiner.join(lines.subList(emptyLineIndex + 1, lines.size))
                    val cSeqString = headers.value("CSeq")!!
                    val cSeq = Integer.parseInt(cSeqString)
                    val senderClient = sender.attachment
                    // The reply part carries 405, headers built from the client's user agent, the
                    // request's CSeq and the session id, and an empty body.
                    val reply = MessagePart(405, MessageHeaders(HeaderBuilder(senderClient.userAgent, cSeq, senderClient.sessionId)), "")
                    val replyHeaders = reply.content as MessageHeaders
                    val statusCode = reply.number
                    q0_2.g(replyHeaders.value("CSeq") != null)
                    val responseLines = FixedListBuilder<String>(4)
                    // Maps the status to its reason phrase. An unlisted code throws
                    // IllegalArgumentException, which nothing in this branch catches.
                    val reasonPhrase = when (statusCode) {
                        200 -> "OK"
                        301 -> "Move Permanently"
                        302 -> "Move Temporarily"
                        400 -> "Bad Request"
                        401 -> "Unauthorized"
                        404 -> "Not Found"
                        405 -> "Method Not Allowed"
                        454 -> "Session Not Found"
                        455 -> "Method Not Valid In This State"
                        456 -> "Header Field Not Valid"
                        457 -> "Invalid Range"
                        461 -> "Unsupported Transport"
                        500 -> "Internal Server Error"
                        505 -> "RTSP Version Not Supported"
                        else -> throw IllegalArgumentException()
                    }
                    // Reply layout: the status line, one line per header value, an empty line,
                    // then the body. Example for CSeq 7: "RTSP/1.0 405 Method Not Allowed", "CSeq:
                    // 7", the other header lines, "", "".
                    responseLines.add("RTSP/1.0 " + statusCode + " " + reasonPhrase)
                    val responseHeaders = replyHeaders.values
                    val iterator = responseHeaders.backingMap.keySet().iterate()
                    while (iterator.hasNext()) {
                        val key = iterator.next()
                        val valuesList = responseHeaders.get(key)
                        // A header with several values gets one "key: value" line per value.
                        // Locale.US keeps the formatting independent of the device locale.
                        for (j in 0 until valuesList.size) {
                            val headerLine = String.format(Locale.US, "%s: %s", key, valuesList[j])
                            responseLines.add(headerLine)
                        }
                    }
                    responseLines.add("")
                    responseLines.add(reply.attachment as String)
                    val message = responseLines.build()
                    senderClient.messageChannel.send(message)
                    // Keeps the sender's number above any CSeq seen from the peer. Example: number
                    // 5 with incoming CSeq 7 becomes 8, while number 9 with CSeq 7 stays 9.
                    sender.number = Math.max(sender.number, cSeq + 1)
                }
            }
            4 -> {
                // Writes the whole byte array to the sender's stream in a single write call.
                val sender = target as StreamSender
                val bytes = param as ByteArray
                // write failures are ignored
                try {
                    sender.stream.write(bytes)
                } catch (e: Exception) {}
            }
            // Passes param to the consumer unchanged, null included.
            5 -> {
                (target as ValueConsumer<Any?>).accept(param)
            }
            6 -> {
                // Forwards the event to the target's onEvent.
                val eventTarget = target as SourceEventTarget
                val event = param as SourceEvent
                eventTarget.onEvent(event)
            }
            7 -> {
                // Branches 7 and 8 hand the callback and the param to static lambdas on
                // CredentialProviderPlayServicesImpl.
                CredentialProviderPlayServicesImpl.`$r8$lambda$AS0yfz0pVQO1Ewzm5zGeHqWtm6I`(target as ResultCallback, param as Exception)
            }
            8 -> {
                CredentialProviderPlayServicesImpl.`$r8$lambda$EfEsA0oxTYc7AqOZZSNy2cLCz_o`(target as ResultCallback, param as kotlin.jvm.internal.p)
            }
            // param reaches onError without a cast, so any value, null included, is passed to the
            // callback.
            9 -> {
                (target as ResultCallback).onError(param)
            }
            10 -> {
                (target as ResultCallback).onResult(param as CredentialResult)
            }
            11 -> {
                val holder = target as CallbackHolder
                // The video size goes to the listener of the VideoRenderer that owns the holder.
                val videoSize = param as FrameSize
                (holder.owner as VideoRenderer).listener.onVideoSizeChanged(videoSize)
            }
            12 -> {
                val relay = target as RenderEventRelay
                val update = param as PlayerUpdate
                // The update is dispatched to the player's eventTarget through MediaKey.dispatch.
                MediaKey.dispatch(relay.playerListener.player.eventTarget, update)
            }
            13 -> {
                val relay = target as RenderEventRelay
                val videoSize = param as FrameSize
                val playerCore = relay.playerListener.player
                // Stores the size on the player before sending event 25, so the player already
                // holds the new size when the event goes out.
                playerCore.videoSize = videoSize
                playerCore.events.send(25, VideoSizeEvent(videoSize))
            }
            14 -> {
                val relay = target as RenderEventRelay
                val format = param as TrackFormat
                val playerCore = relay.playerListener.player
                // Stores the format first, then sends IndexedEvent(17) under code 1017, stamped
                // with the analytics' current event time.
                playerCore.videoFormat = format
                val analytics = playerCore.analytics
                analytics.sendEvent(analytics.currentEventTime(), 1017, IndexedEvent(17))
            }
            15 -> {
                val relay = target as RenderEventRelay
                val counters = param as DecoderCounters
                // takes the counters' monitor before they are reported
                synchronized(counters) {}
                val playerCore = relay.playerListener.player
                val analytics = playerCore.analytics
                // The event time is taken for the period now playing in the analytics' period
                // queue. The disabled event carries the counters, and videoFormat is cleared only
                // after that event is sent.
                val eventTime = analytics.eventTimeFor(analytics.periodQueue.playingPeriod as PeriodId)
                analytics.sendEvent(eventTime, 1020, DisabledEvent(eventTime, counters))
                playerCore.videoFormat = null
            }
            16 -> {
                // Branches 16 to 18 deliver results to the controller's callback(). Branch 18
                // passes the param's g field instead of the param itself.
                val controller = target as CredentialController
                val error = param as CredentialError
                controller.callback().onError(error)
            }
            17 -> {
                val controller = target as CredentialController
                val response = param as CredentialResult
                controller.callback().onResult(response)
            }
            18 -> {
                val controller = target as CredentialController
                val ref = param as kotlin.jvm.internal.p
                controller.callback().onError(ref.g)
            }
            19 -> {
                // Branches 19 to 22 do the same for a CredentialHandler. Branch 20 passes the g
                // field; the others pass param directly.
                val handler = target as CredentialHandler
                val error = param as CredentialError
                handler.callback().onError(error)
            }
            20 -> {
                val handler = target as CredentialHandler
                val ref = param as kotlin.jvm.internal.p
                handler.callback().onError(ref.g)
            }
            21 -> {
                val handler = target as CredentialHandler
                val response = param as CredentialResult
                handler.callback().onResult(response)
            }
            22 -> {
                val handler = target as CredentialHandler
                val failure = param as CredentialFailure
                handler.callback().onError(failure)
            }
            23 -> {
                // Branches 23 to 25 cast target and param to library types and pass both,
                // unchanged, to a static helper on the target's class.
                val compressListHandler = target as CompressListHandler
                val context = param as Context
                CompressListHandler.c(compressListHandler, context)
            }
            24 -> {
                val splitListenerWrapper = target as ExtensionEmbeddingBackend.SplitListenerWrapper
                val activitiesList = param as ArrayList<*>
                ExtensionEmbeddingBackend.SplitListenerWrapper.a(splitListenerWrapper, activitiesList)
            }
            25 -> {
                val windowLayoutChangeCallbackWrapper = target as SidecarWindowBackend.WindowLayoutChangeCallbackWrapper
                val newLayout = param as WindowLayoutInfo
                SidecarWindowBackend.WindowLayoutChangeCallbackWrapper.a(windowLayoutChangeCallbackWrapper, newLayout)
            }
            26 -> {
                val dispatcher = target as BackDispatcher
                val callback = param as BackCallback
                // The callback is not run here. A CallbackTask wrapping the callback and the
                // dispatcher is handed to dispatcher.executor, so it runs whenever, and on
                // whatever thread, that executor chooses.
                dispatcher.executor.execute(CallbackTask(callback, dispatcher))
            }
            27 -> {
                // Uploads the crash logs as JSON; the log file is deleted only after a successful upload.
                val crashLogs = target as List<Map<String, Any?>>
                val crashLogFile = param as File
                // isLogSent starts false and becomes true only from a successful response. Any
                // exception, including one while building the client or the JSON, keeps the file.
                var isLogSent = false

                try {
                    val clientBuilder = ClientBuilder()
                    clientBuilder.connectTimeout = Timeouts.checkedDefault()
                    clientBuilder.writeTimeout = Timeouts.checkedDefault()
                    clientBuilder.readTimeout = Timeouts.checkedDefault()
                    val client = Client(clientBuilder)

                    val jsonObject = JSONObject()
                    val jsonArray = JSONArray()

                    // Only the cid and content entries of each map are sent. org.json drops a key
                    // whose value is null, so a missing entry is omitted. Example: two logs give
                    // {"data":[{"cid":…,"content":…},{…}]}.
                    crashLogs.forEach { log ->
                        val logObject = JSONObject().apply {
                            put("cid", log["cid"])
                            put("content", log["content"])
                        }
                        jsonArray.put(logObject)
                    }

                    jsonObject.put("data", jsonArray)

                    val requestBuilder = RequestBuilder()
                    requestBuilder.url(System.getProperty("dranevel.crash_upload_url", "https://crash-reports.example/api/v1/crash/upload"))
                    // The JSON text is sent as a POST body with media type application/json.
                    requestBuilder.method("POST", BodyFactory.create(jsonObject.toString(), MediaTypes.parse("application/json")))
                    val request = HttpRequest(requestBuilder)

                    val response = HttpCall(client, request).execute()
                    // A response that is not successful leaves isLogSent false and the file in
                    // place for a later attempt by other code. The response is closed either way.
                    isLogSent = response.use { it.isSuccessful }
                } catch (e: Exception) {
                    // Failures are only logged under the tag CrashHandler; nothing is retried
                    // here.
                    Log.e("CrashHandler", "Failed to upload crash logs: $e")
                }

                if (isLogSent) {
                    crashLogFile.delete()
                }
            }
            28 -> {
                // Like branches 23 to 25, passes the receiver and the list, as is, to a static
                // helper on the receiver's class.
                val connectivityBroadcastReceiver = target as ConnectivityBroadcastReceiver
                val typeList = param as List<*>
                ConnectivityBroadcastReceiver.b(connectivityBroadcastReceiver, typeList)
            }
            else -> {
                // Every codeId not matched above lands here, including negatives and values above
                // 28. jobFinished with false tells JobScheduler the job is done and should not be
                // rescheduled.
                val jobInfoSchedulerService = target as JobInfoSchedulerService
                val jobParameters = param as JobParameters
                jobInfoSchedulerService.jobFinished(jobParameters, false)
            }
        }
    }
}
