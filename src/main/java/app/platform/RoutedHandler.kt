/*
 * Routes calls from many callback interfaces through one class: the constructor's kind number
 * picks the branch, and target is cast to whatever type that branch needs. Media callbacks pass
 * samples, segment lists and listener notifications on to target objects. The Flutter method
 * handler serves a MainActivity with storage, picker, share, window and device queries.
 * sendRequest posts a gzipped JSON body over HttpURLConnection and turns the status into a
 * response object, and the no-argument a runs database transactions on tables such as events and
 * log_event_dropped. A kind paired with a target of the wrong type fails with a ClassCastException
 * at that branch's first cast.
 */
package app.platform

import J0.Y
import P2.a0_2
import a.a_2
import android.app.ActivityManager
import android.content.ClipData
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.os.Parcelable
import android.os.StatFs
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.ContentInfo
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputConnection
import androidx.credentials.playservices.CredentialProviderPlayServicesImpl
import androidx.lifecycle.lifecycleScope
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.dranevel.client.MainActivity
import io.dranevel.client.R
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import kotlinx.coroutines.launch
import m0.S_2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements several callback interfaces at once; [kind] selects which behaviour a call runs on
 * [target].
 */
class RoutedHandler(
        val kind: Int,
        val target: Any,
) :
        M0.o_2,
        M2.c_2,
        R0.g_2,
        BasicMessageChannel.Reply<Any?>,
        c4.c_2,
        MethodChannel.MethodCallHandler,
        h2.b_2,
        p0.f_2,
        p0.j_2 {
    /**
     * Fixes kind at 29 and keeps only second as target, so first is not stored anywhere. In
     * invoke, kind 29 reaches the else branch, which casts target to m0.F_2 and assigns it to the
     * o field of the u0.i_2 passed in.
     */
    constructor(first: u0.a_2, second: m0.F_2) : this(29, second)

    /**
     * Kind 19 encodes the sample and passes it to an o1.i_2 target. Every other kind hands the
     * sample unchanged to the b method of a P2.F_2 target.
     */
    override fun accept(value: Any?) {
        when (kind) {
            19 -> {
                val output = target as o1.i_2
                val sample = value as o1.a_2
                val durationUs = sample.b
                val cues = sample.a
                val bytes = d0.b_2.i(sample.c, cues)
                val encoded = o1.h(durationUs, bytes)
                // The encoded value is always added to output.c, but output.f receives it only
                // when output.j is unset or the sample's d is at or after output.j. For example,
                // with j = 5000, a sample with d = 4000 is added to c but not passed to f, while
                // one with d = 5000 reaches both.
                output.c.add(encoded)
                val startTimeUs = output.j
                if (startTimeUs == TimeRange.UNSET || sample.d >= startTimeUs) {
                    output.f(encoded)
                }
            }
            else -> (target as P2.F_2).b(value as o1.a_2)
        }
    }

    /**
     * Returns true as soon as view is an instance of any class in target, checking in array order.
     * Because isInstance is used, subclasses and implementers also match. An empty array returns
     * false.
     */
    override fun b(view: View): Boolean {
        @Suppress("UNCHECKED_CAST")
        val targets = target as Array<Class<*>>
        for (index in targets.indices) {
            if (targets[index].isInstance(view)) {
                return true
            }
        }
        return false
    }

    /**
     * Produces one entry per index from 0 to indices.a - 1. Each entry comes from M0.h with that
     * index, the target's data and the matching samplesToDrop element, so samplesToDrop needs at
     * least indices.a elements or the indexing throws.
     */
    override fun d(second: Int, indices: S_2, samplesToDrop: IntArray): a0_2 {
        val segments = target as M0.k_2
        val segmentsBuilder = P2.I_2.o()
        for (segmentIndex in 0 until indices.a) {
            segmentsBuilder.b(
                    M0.h(second, indices, segmentIndex, segments, samplesToDrop[segmentIndex])
            )
        }
        return segmentsBuilder.f()
    }

    /**
     * Kinds 4 and 5 forward result to static helpers on CredentialProviderPlayServicesImpl, with
     * target cast to O.c_2 or O.d_2 respectively. Kinds 6 and 8 both invoke an O3.d_2 target, and
     * any other kind invokes a T.a_2 target.
     */
    override fun c(result: Any?) {
        when (kind) {
            4 -> CredentialProviderPlayServicesImpl.`$r8$lambda$wNyRQU4FRR3qZkFIXqBcIQRWXcc`(target as O.c_2, result)
            5 -> CredentialProviderPlayServicesImpl.`$r8$lambda$NQbSk4pvJcM237tlhW3qXRMIF0Y`(target as O.d_2, result)
            6 -> (target as O3.d_2).invoke(result)
            8 -> (target as O3.d_2).invoke(result)
            else -> (target as T.a_2).invoke(result)
        }
    }

    /**
     * Kinds 22 to 27 each deliver the stored target to the m0.J_2 listener passed in as value,
     * with the kind choosing the callback. The else branch, which kind 29 reaches, works the other
     * way round: the target is assigned to the o field of a u0.i_2 passed in as value.
     */
    override fun invoke(value: Any?) {
        when (kind) {
            22 -> {
                val metadata = target as m0.A_2
                val listener = value as m0.J_2
                listener.onMediaMetadataChanged(metadata)
            }
            23 -> {
                val attributes = target as m0.d_2
                val listener = value as m0.J_2
                listener.onAudioAttributesChanged(attributes)
            }
            24 -> {
                val cues = target as o0.c_2
                val listener = value as m0.J_2
                listener.onCues(cues)
            }
            25 -> {
                val playbackState = target as t0.v_2
                // Kind 25 does not pass its target itself; it reports the R value reached through
                // the target's a field as media metadata.
                val listener = value as m0.J_2
                listener.onMediaMetadataChanged(playbackState.a.R)
            }
            26 -> {
                val metadata = target as m0.C_2
                val listener = value as m0.J_2
                listener.onMetadata(metadata)
            }
            27 -> {
                // The List<Nothing> cast only selects the list overload of onCues; generic casts
                // are erased, so the element types are not checked here.
                @Suppress("UNCHECKED_CAST")
                val cues = target as List<Nothing>
                val listener = value as m0.J_2
                listener.onCues(cues)
            }
            else -> {
                val tracks = target as m0.F_2
                val renderer = value as u0.i_2
                renderer.o = tracks
            }
        }
    }

    /** Posts the gzipped JSON request and maps the HTTP answer to a response. */
    @Throws(IOException::class)
    fun sendRequest(request: A0.w_2): B0.g_2 {
        // target must be an X1.b_2. Its g value becomes the read timeout, while the connect
        // timeout is fixed at 30000 ms.
        val backend = target as X1.b_2
        val url = request.p as URL
        val requestTag = a_2.r("CctTransportBackend")
        if (Log.isLoggable(requestTag, Log.INFO)) {
            Log.i(requestTag, String.format("Making request to: %s", url))
        }
        val connection = url.openConnection() as HttpURLConnection
        connection.setConnectTimeout(30000)
        connection.setReadTimeout(backend.g)
        connection.setDoOutput(true)
        // Redirects are not followed automatically. A 301, 302 or 307 is returned as a response
        // carrying the Location header parsed as a URL.
        connection.setInstanceFollowRedirects(false)
        connection.setRequestMethod("POST")
        connection.setRequestProperty("User-Agent", "datatransport/3.1.8 android/")
        // Content-Encoding announces that the request body is gzipped. Accept-Encoding lets the
        // server compress the reply, which is undone below only when the reply says gzip.
        connection.setRequestProperty("Content-Encoding", "gzip")
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Accept-Encoding", "gzip")
        // The key header is added only when request.r is non-null. The value is then cast to
        // String, so a non-null value of any other type throws ClassCastException.
        val apiKey = request.r
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey as String)
        }

        // Closing the gzip stream through use writes its trailer before getResponseCode is called.
        // The BufferedWriter wrapping it is never closed itself, so its content must be flushed
        // before the use block ends.
        try {
            connection.outputStream.use { outputStream ->
                GZIPOutputStream(outputStream).use { stream ->
                    val dataEncoder = backend.a_4
                    val payload = request.q as Y1.i_2
                    val writer = BufferedWriter(OutputStreamWriter(stream))
                    val config = dataEncoder.p as l3.d_2
                    val encoder = l3.e_2(writer, config.a, config.b, config.c, config.d)
                    encoder.e(payload)
                    encoder.g()
                    encoder.b.flush()
                }
            }
        } catch (e: ConnectException) {
            // These failures do not throw. Connect and unknown-host errors map to status 500, and
            // encoding errors and any other IOException map to 400, each with no URL and 0 as the
            // third value. The two specific catches must stay ahead of IOException because both
            // are IOException subclasses; in the opposite order they would report 400.
            a_2.n("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return B0.g_2(500, null, 0L)
        } catch (e: UnknownHostException) {
            a_2.n("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return B0.g_2(500, null, 0L)
        } catch (e: j3.b_2) {
            a_2.n("CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return B0.g_2(400, null, 0L)
        } catch (e: IOException) {
            a_2.n("CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return B0.g_2(400, null, 0L)
        }

        // getResponseCode and the body reads below can still throw IOException. Unlike errors from
        // the write phase, these propagate to the caller as declared by @Throws.
        val responseCode = connection.getResponseCode()
        val responseTag = a_2.r("CctTransportBackend")
        if (Log.isLoggable(responseTag, Log.INFO)) {
            Log.i(responseTag, String.format("Status Code: %d", responseCode))
        }
        a_2.l("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"))
        a_2.l("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"))
        // For example, a 307 with a Location header yields code 307 and that URL.
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            return B0.g_2(responseCode, URL(connection.getHeaderField("Location")), 0L)
        }
        // A 404 or 500 yields just the code, no URL and 0, and the body is never read; only a 200
        // goes on to parse the body.
        if (responseCode != 200) {
            return B0.g_2(responseCode, null, 0L)
        }
        // The body is gunzipped only when the reply's Content-Encoding header is exactly gzip.
        // Y1.m_2.a parses the reader, and the a value of its result becomes the third field of the
        // 200 response.
        return connection.inputStream.use { inputStream ->
            val stream: InputStream =
                    if ("gzip" == connection.getHeaderField("Content-Encoding")) {
                        GZIPInputStream(inputStream)
                    } else {
                        inputStream
                    }
            stream.use { body ->
                val nextRequestMillis = Y1.m_2.a(BufferedReader(InputStreamReader(body))).a
                B0.g_2(responseCode, null, nextRequestMillis)
            }
        }
    }

    /**
     * Multiplies timeUs by the target's e before dividing by one million, so truncation happens
     * only once, at the end. For example, timeUs 2,000,000 with e = 1,000 gives 2,000. That value
     * is passed with 0 and j - 1 to p0.F_2.k. Very large products can exceed the Long range before
     * the division.
     */
    override fun f(timeUs: Long): Long {
        val seeker = target as R0.t_2
        return p0.F_2.k(timeUs * seeker.e / 1000000L, 0L, seeker.j - 1L)
    }

    /**
     * Passes content committed by an input method to the view as a receive-content payload;
     * returns `true` if the view consumed it.
     */
    fun commitContent(
        inputContentInfo: n2.i_2,
        flags: Int,
        bundle: Bundle?,
    ): Boolean {
        // The parameter is shadowed so that the later setExtras call sees the copy holding the
        // content info. The caller's Bundle is copied, never changed.
        var bundle = bundle
        val androidSdkInt = Build.VERSION.SDK_INT
        // Only on API 25 and later, and only when flags grant read permission: permission is
        // requested first, and the input content info is added to the extras.
        if (androidSdkInt >= Build.VERSION_CODES.N_MR1 && flags and InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION != 0) {
            // Permission for the content URI has to be requested before handing it over.
            try {
                (inputContentInfo.p as H.h).e()
            } catch (e: Exception) {
                // A failed permission request ends the call with false before anything is sent to
                // the view.
                Log.w(
                    "InputConnectionCompat",
                    "Can't insert content from IME; requestPermission() failed",
                    e,
                )
                return false
            }
            // Without a caller bundle a fresh one is made; with one, its entries are copied into a
            // new Bundle before the content info is added.
            var extras: Bundle
            if (bundle == null) {
                extras = Bundle()
            } else {
                extras = Bundle(bundle)
            }
            extras.putParcelable(
                "androidx.core.view.extra.INPUT_CONTENT_INFO",
                (inputContentInfo.p as H.h).b() as Parcelable
            )
            bundle = extras
        }
        // The clip always holds exactly one item. The builder's i receives info.f(), and the
        // extras attached may be null when no read permission was requested and the caller passed
        // none.
        val info = inputContentInfo.p as H.h
        val clipData = ClipData(info.a(), ClipData.Item(info.c()))
        // API 31 and later use the C0.w_2 builder; older releases fill F.d_2 fields directly. Both
        // paths use the same source, SOURCE_INPUT_METHOD.
        val builder: F.c_2 = if (androidSdkInt >= Build.VERSION_CODES.S) {
            C0.w_2(clipData, ContentInfo.SOURCE_INPUT_METHOD)
        } else {
            F.d_2().apply {
                p = clipData
                q = ContentInfo.SOURCE_INPUT_METHOD
            }
        }
        builder.i(info.f())
        builder.setExtras(bundle)
        // target must be an l.t_2. The result is true exactly when F.O_2.g returns null for that
        // view and the built payload.
        return F.O_2.g(target as l.t_2, builder.build()) == null
    }

    /**
     * Dispatches on call.method, and names not listed reach notImplemented. The locals read from
     * owner are each used by only some branches: pickedUris by getSharedFileInfo, and errorCode by
     * the missing-argument checks.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val owner = target as MainActivity
        val pickedUris = owner.pickedUris
        val errorCode = owner.PICKER_STATUS_INVALID_ARGUMENT
        val tag = owner.TAG
        when (call.method) {
            /** 获取外部存储可用空间 */
            "getFreeDiskSpace" -> {
                val stat = StatFs(Environment.getExternalStorageDirectory().path)
                // Free bytes are the block size times the number of available blocks, both Long,
                // so large volumes do not overflow Int. For example, 4,096-byte blocks with
                // 1,000,000 available give 4,096,000,000.
                val bytesAvailable = stat.blockSizeLong * stat.availableBlocksLong
                result.success(bytesAvailable)
            }
            /** 获取外部存储总空间 */
            "getTotalDiskSpace" -> {
                val stat = StatFs(Environment.getExternalStorageDirectory().path)
                val totalBytes = stat.blockSizeLong * stat.blockCountLong
                result.success(totalBytes)
            }
            /** query个别存储空间 */
            "getFreeDiskSpaceForPath" -> {
                val path = call.argument<String>("path")
                // A missing path answers with an error carrying owner's
                // PICKER_STATUS_INVALID_ARGUMENT code, the same code saveFile and saveFileAsZip
                // use. The given path is passed to StatFs without further checks.
                if (path == null) {
                    result.error(errorCode, "path argument is missing", null)
                    return
                }
                val stat = StatFs(path)
                val bytesAvailable = stat.blockSizeLong * stat.availableBlocksLong
                result.success(bytesAvailable)
            }

            /**
             * 处理文件选择
             */
            "pickFiles" -> {
                // 提取文件选择相关参数
                owner.pickerType =
                        call.argument<String>("type")
                                ?: "*/*" // "type": "image/*", "dir", "*/*"
                // allowMultiple is true only when single is exactly false. A missing single
                // argument leaves it false, which gives single selection.
                owner.allowMultiple = call.argument<Boolean>("single") == false
                
                // 提取限制信息
                val limit = call.argument<Map<String, Any>>("limit")
                if (limit != null) {
                    // as? leaves a field null when its key is absent or holds something other than
                    // an Int, so a Long or Double sent by the caller yields null instead of
                    // throwing.
                    owner.maxFileCount = limit["maxFileCount"] as? Int
                    owner.maxFileSize = limit["singleFileSize"] as? Int
                } else {
                    owner.maxFileCount = null
                    owner.maxFileSize = null
                }
                
                owner.pickerCallback = result // 保存结果回调
                
                System.out.println("type: ${owner.pickerType ?: "none"}, isSingleSelection: ${!owner.allowMultiple}")

                // 启动文件选择意图
                val intent: Intent
                // equals with ignoreCase false matches only the lowercase dir. The tree intent
                // gets none of the type, multiple-selection or MIME extras set in the other
                // branch.
                if (owner.pickerType.equals("dir", false)) {
                    intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
                } else {
                    if (owner.pickerType.equals("image/*", false)) {
                        // For images, three manufacturers, matched case-insensitively, get
                        // ACTION_GET_CONTENT on the images collection. Every other manufacturer
                        // gets ACTION_PICK on that collection.
                        val manufacturer = Build.MANUFACTURER
                        if (!manufacturer.equals("oppo", ignoreCase = true) &&
                                !manufacturer.equals("oneplus", ignoreCase = true) &&
                                !manufacturer.equals("realme", ignoreCase = true)
                        ) {
                            intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                        } else {
                            intent = Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                        }
                    } else {
                        intent = Intent(Intent.ACTION_GET_CONTENT)
                        intent.addCategory(Intent.CATEGORY_OPENABLE)
                    }
                    val uri = Uri.parse(Environment.getExternalStorageDirectory().path + File.separator)
                    Log.d(tag, "selected type " + owner.pickerType)
                    intent.setDataAndType(uri, owner.pickerType)
                    intent.type = owner.pickerType
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, owner.allowMultiple)
                    intent.putExtra("multi-pick", owner.allowMultiple)
                    if (owner.pickerType!!.contains(",")) {
                        intent.putExtra(
                                Intent.EXTRA_MIME_TYPES,
                                owner.pickerType!!.split(",").toTypedArray()
                        )
                    }
                }
                // The chooser starts only if some activity resolves the intent, and the call is
                // answered with null; otherwise the stored pick result gets "UNKNOWN_ERROR".
                if (intent.resolveActivity(owner.packageManager) != null) {
                    owner.startActivityForResult(
                            Intent.createChooser(intent, null),
                            owner.PICKER_REQUEST_CODE
                    )
                    result.success(null)
                } else {
                    Log.e(
                            tag,
                            "Can't find a valid activity to handle the request. Make sure you've a file explorer installed."
                    )
                    // pickerCallback was set to result just above, so this reports the failure on
                    // the same call, as a success value rather than through result.error.
                    owner.pickerCallback?.success("UNKNOWN_ERROR")
                }
            }
            /** save file */
            "saveFile" -> {

                val fileName = call.argument<String>("fileName")
                if (fileName != null) {
                    // This result is answered later from the activity result for
                    // REQUEST_CODE_OPEN_DOCUMENT. saveFileAsZip differs only in its application/zip
                    // type and its own request code.
                    owner.pendingExportResult = result
                    val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
                    intent.addCategory(Intent.CATEGORY_OPENABLE)
                    intent.type = "*/*"
                    // Set the default file name
                    intent.putExtra(Intent.EXTRA_TITLE, fileName)
                    owner.startActivityForResult(intent, owner.REQUEST_CODE_OPEN_DOCUMENT)
                } else {
                    result.error(errorCode, "fileName argument is missing", null)
                }
            }
            "saveFileAsZip" -> {
                val fileName = call.argument<String>("fileName")
                if (fileName != null) {
                    owner.pendingExportResult = result
                    val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
                    intent.addCategory(Intent.CATEGORY_OPENABLE)
                    intent.type = "application/zip"
                    // Set the default file name
                    intent.putExtra(Intent.EXTRA_TITLE, fileName)
                    owner.startActivityForResult(intent, owner.REQUEST_CODE_EXPORT_SAF)
                } else {
                    result.error(errorCode, "fileName argument is missing", null)
                }
            }
            /** backDesktop */
            "backDesktop" -> {
                // success is sent before the task moves. With false, moveTaskToBack moves the task
                // only when this activity is the root of its task.
                result.success(true)
                owner.moveTaskToBack(false)
            }
            /** Share */
            "getSharedFileInfo" -> {
                // pickedUris is emptied on every call and then refilled only with URIs from the
                // launch intent. Afterwards it holds the current share's URIs, including those
                // left out of the JSON.
                pickedUris.clear()
                // The answer is a JSON string, or null when there is no launch intent, the action
                // is neither send nor send-multiple, or the intent has no type.
                val sharedFileInfo =
                        owner.launchIntent?.let { intent ->
                            val action = intent.action
                            val type = intent.type
                            when {
                                // A single send can produce a text key, a files array with at most
                                // one entry, both, or neither. For example, a text-only share
                                // answers {"text": "..."} with no files key.
                                Intent.ACTION_SEND == action && type != null -> {
                                    Log.d(tag, "handleSendIntent")
                                    JSONObject()
                                            .apply {
                                                intent.getStringExtra(Intent.EXTRA_TEXT)?.let { text
                                                    ->
                                                    put("text", text)
                                                }
                                                @Suppress("DEPRECATION")
                                                val uri =
                                                        intent.getParcelableExtra<Uri>(
                                                                Intent.EXTRA_STREAM
                                                        )
                                                if (uri != null) {
                                                    pickedUris.add(uri)
                                                    put(
                                                            "files",
                                                            JSONArray().apply {
                                                                // A URI whose getFileInfoJson returns null is left out
                                                                // of the JSON but stays in pickedUris.
                                                                owner.getFileInfoJson(uri)?.let { put(it) }
                                                            },
                                                    )
                                                }
                                            }
                                            .toString()
                                }
                                Intent.ACTION_SEND_MULTIPLE == action && type != null -> {
                                    Log.d(tag, "handleSendMultipleIntent")
                                    JSONObject()
                                            .apply {
                                                @Suppress("DEPRECATION")
                                                val uris =
                                                        intent.getParcelableArrayListExtra<Uri>(
                                                                Intent.EXTRA_STREAM
                                                        )
                                                // files is always present for a send-multiple
                                                // intent; it is an empty array when EXTRA_STREAM is
                                                // absent.
                                                put(
                                                        "files",
                                                        JSONArray().apply {
                                                            uris?.forEach { uri ->
                                                                pickedUris.add(uri)
                                                                owner.getFileInfoJson(uri)?.let { put(it) }
                                                            }
                                                        },
                                                )
                                            }
                                            .toString()
                                }
                                else -> null
                            }
                        }
                Log.d(tag, "getSharedFileInfo: $sharedFileInfo")
                // The JSON arrives on the caller's side as a plain string, or null, and must be
                // parsed there.
                result.success(sharedFileInfo)
            }
            /** 处理确定分享 */
            "confirmShare" -> {
                // confirm is required: the !! throws NullPointerException when the argument is
                // missing.
                val confirm = call.argument<Boolean>("confirm")!!
                Log.d(tag, "confirmShare, confirm: $confirm")

                if (confirm) {
                    // Only the confirming path answers from a coroutine. It runs on the activity's
                    // lifecycleScope, which is cancelled when the activity is destroyed, and
                    // result is handed to handleConfirmShare.
                    owner.lifecycleScope.launch {
                        owner.handleConfirmShare(result)
                    }
                } else {
                    result.success(null)
                }
            }
            /** 设置任务描述 */
            "setTaskDescription" -> {
                Log.d(tag, "setTaskDescription")
                // The window background and the task icon both come from R.drawable.bgimg. The
                // label is app_name and the task colour is white.
                owner.window.setBackgroundDrawableResource(R.drawable.bgimg)
                owner.title = owner.getString(R.string.app_name)

                val label = owner.getString(R.string.app_name)
                val icon =
                        BitmapFactory.decodeResource(owner.resources, R.drawable.bgimg)
                val colorPrimary = owner.getColor(android.R.color.white)

                owner.setTaskDescription(
                        ActivityManager.TaskDescription(label, icon, colorPrimary)
                )
            }

            /** 禁用截屏 / 录屏 */
            "disableScreenshot" -> {
                Log.d(tag, "disable screenshot")
                // FLAG_SECURE stays set on the window until allowScreenshot clears it.
                owner.window.setFlags(
                        WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE
                )
            }
            /** 允许截屏 / 录屏 */
            "allowScreenshot" -> {
                Log.d(tag, "allow screenshot")
                owner.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
            /** 获取 flavor */
            "getFlavor" -> {
                Log.d(tag, "get flavor: cn")
                // The flavour is a constant in this handler, independent of the intent or build
                // fields.
                result.success("cn")
            }

            /** 获取package info */
            "getPackageInfo" -> {
                val packageInfoMap = HashMap<String, Any>()
                try {
                    val pm = owner.packageManager
                    val packageInfo = pm.getPackageInfo(owner.packageName, 0)
                    // versionName falls back to an empty string. versionCode is taken from
                    // longVersionCode converted to Int on API 28 (P) and later, and from the
                    // deprecated versionCode field before that.
                    packageInfoMap["versionName"] = packageInfo.versionName ?: ""
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        packageInfoMap["versionCode"] = packageInfo.longVersionCode.toInt()
                    } else {
                        @Suppress("DEPRECATION") packageInfoMap["versionCode"] = packageInfo.versionCode
                    }
                    packageInfoMap["packageName"] = owner.packageName
                } catch (e: PackageManager.NameNotFoundException) {
                    // If the package cannot be found, all three keys are still present, holding
                    // empty strings and 0.
                    packageInfoMap["versionName"] = ""
                    packageInfoMap["versionCode"] = 0
                    packageInfoMap["packageName"] = ""
                }
                result.success(packageInfoMap)
            }

            /** 全屏 */
            "requestFullScreen" -> {
                Log.d(tag, "request fullscreen")
                owner.window.setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
            }

            /** 清理 FileDescriptor */
            "closeFd" -> {
                val fd = call.argument<Int>("fd")
                if (fd != null) {
                    try {
                        // adoptFd makes the ParcelFileDescriptor own the raw descriptor, so close
                        // releases it. A missing fd skips this step, exceptions are only logged,
                        // and the call then answers null.
                        val pfd = ParcelFileDescriptor.adoptFd(fd)
                        pfd.close()
                    } catch (e: Exception) {
                        Log.e(tag, "closeFd error: ${e.message}")
                    }
                }
                result.success(null)
            }

            /** 获取设备信息 */
            "getDeviceInfo" -> {
                // The version keys match getPackageInfo's except that packageName is absent, and
                // they fall back to an empty string and 0 on NameNotFoundException. The Build
                // fields and ANDROID_ID follow.
                val deviceInfoMap = HashMap<String, Any>()

                // 获取应用版本信息
                try {
                    val pm = owner.packageManager
                    val packageInfo = pm.getPackageInfo(owner.packageName, 0)
                    deviceInfoMap["versionName"] = packageInfo.versionName ?: ""
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        deviceInfoMap["versionCode"] = packageInfo.longVersionCode.toInt()
                    } else {
                        @Suppress("DEPRECATION")
                        deviceInfoMap["versionCode"] = packageInfo.versionCode
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    deviceInfoMap["versionName"] = ""
                    deviceInfoMap["versionCode"] = 0
                }

                // 获取系统信息
                deviceInfoMap["sdkInt"] = Build.VERSION.SDK_INT

                deviceInfoMap["id"] = Build.ID
                deviceInfoMap["brand"] = Build.BRAND
                deviceInfoMap["model"] = Build.MODEL
                deviceInfoMap["manufacturer"] = Build.MANUFACTURER
                deviceInfoMap["device"] = Build.DEVICE
                deviceInfoMap["product"] = Build.PRODUCT
                deviceInfoMap["release"] = Build.VERSION.RELEASE

                // 获取 Android ID (ANDROID_ID)
                val androidId = Settings.Secure.getString(owner.contentResolver, Settings.Secure.ANDROID_ID)
                deviceInfoMap["androidId"] = androidId

                result.success(deviceInfoMap)
            }
            /**
             * 获取迁移测试配置。
             *
             * 从启动 Intent 的 extras 中读取。
             */
            "getMigrationTestConfig" -> {
                // Reads owner.intent, not the launchIntent used for sharing. runId is null when
                // its extra is absent; batch and seed are checked with hasExtra first, so an
                // absent extra becomes null rather than the 0 default.
                val intent = owner.intent
                result.success(
                        mapOf(
                                "runId" to intent.getStringExtra("dranevel.migration_test.run_id"),
                                "batch" to
                                        if (intent.hasExtra("dranevel.migration_test.batch")) {
                                            intent.getIntExtra(
                                                    "dranevel.migration_test.batch",
                                                    0,
                                            )
                                        } else {
                                            null
                                        },
                                "seed" to
                                        if (intent.hasExtra("dranevel.migration_test.seed")) {
                                            intent.getLongExtra(
                                                    "dranevel.migration_test.seed",
                                                    0L,
                                            )
                                        } else {
                                            null
                                        },
                        ),
                )
            }
            else -> result.notImplemented()
        }
    }

    /**
     * target must be another RoutedHandler whose own target is a K0.d_2. handled is true only when
     * the message is a JSONObject with a true handled value. A null message gives false, and so
     * does a missing or non-boolean handled key, since getBoolean then throws JSONException. A
     * non-null message that is not a JSONObject fails the cast.
     */
    override fun reply(message: Any?) {
        val responder = target as RoutedHandler
        val handled: Boolean = try {
            if (message != null) {
                val json = message as JSONObject
                json.getBoolean("handled")
            } else {
                false
            }
        } catch (e: JSONException) {
            Log.e("KeyEventChannel", "Unable to unpack JSON message: $e")
            false
        }
        (responder.target as K0.d_2).c(handled)
    }

    /**
     * Kinds 15, 16 and 17 each run one transaction on their database. The work is committed only
     * if setTransactionSuccessful is reached; otherwise endTransaction in finally rolls it back
     * and the exception propagates.
     */
    override fun a(): Any? {
        return when (kind) {
            15 -> {
                val store = target as g2.i_2
                val builder = Y(10, false)
                builder.p = null
                builder.q = ArrayList<Any?>()
                builder.r = null
                builder.s = ""
                // metricsMap and builder start empty and are handed, with the store, to the J0.I_2
                // that g2.i_2.m uses with the cursor. The value m returns is cast to c2.a_2 and is
                // returned after the commit.
                val metricsMap = HashMap<Any?, Any?>()
                val db = store.a()
                db.beginTransaction()
                try {
                    val metrics = g2.i_2.m(
                            db.rawQuery(
                                    "SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                                    arrayOf<String>(),
                            ),
                            J0.I_2(store, metricsMap, builder, 5),
                    ) as c2.a_2
                    db.setTransactionSuccessful()
                    metrics
                } finally {
                    db.endTransaction()
                }
            }
            16 -> {
                val store = target as g2.i_2
                // The cutoff is store.p.k() minus store.r.d. For example, with k() = 100,000 and d
                // = 60,000 the cutoff is 40,000, so an event at 39,999 is counted and deleted,
                // while one at 40,000 stays.
                val endMs = (store.p.k() - store.r.d)
                val db = store.a()
                db.beginTransaction()
                try {
                    val args = arrayOf(endMs.toString())
                    db.rawQuery(
                            "SELECT COUNT(*), transport_name " +
                                    "FROM events " +
                                    "WHERE timestamp_ms < ? " +
                                    "GROUP BY transport_name",
                            args,
                    )
                            .use { cursor ->
                                while (cursor.moveToNext()) {
                                    val count = cursor.getInt(0)
                                    val backendName = cursor.getString(1)
                                    // Each transport's count of old events is recorded through
                                    // store.h with MESSAGE_TOO_OLD before the delete below removes
                                    // those rows.
                                    store.h(
                                            count,
                                            c2.c_2.MESSAGE_TOO_OLD,
                                            backendName
                                    )
                                }
                            }
                    // The same args bound both the count and the delete inside one transaction, so
                    // the counted rows are the ones removed. The delete count is the value
                    // returned.
                    val rowsDeleted = db.delete(
                            "events",
                            "timestamp_ms < ?",
                            args,
                    )
                    db.setTransactionSuccessful()
                    rowsDeleted
                } finally {
                    db.endTransaction()
                }
            }
            17 -> {
                // Kind 17 reaches its store through the i field of an f2.k_2 target. Clearing
                // log_event_dropped and stamping last_metrics_upload_ms with store.p.k() are
                // committed together or not at all, and the result is null.
                val store = (target as f2.k_2).i as g2.i_2
                val db = store.a()
                db.beginTransaction()
                try {
                    db.compileStatement("DELETE FROM log_event_dropped").execute()
                    db
                            .compileStatement(
                                    "UPDATE global_log_event_state SET last_metrics_upload_ms=" +
                                            store.p.k(),
                            )
                            .execute()
                    db.setTransactionSuccessful()
                    null
                } finally {
                    db.endTransaction()
                }
            }
            else -> {
                // job.b must be a g2.i_2, and the result of e(g2.e_2(0)) is iterated as Z1.i_2
                // values. Each value is passed in order to job.c.a with 1 and false, and the
                // method returns null.
                val job = target as f2.l_2
                @Suppress("UNCHECKED_CAST")
                for (persistedEvent in
                ((job.b as g2.i_2).e(g2.e_2(0))) as Iterable<Z1.i_2>) {
                    job.c.a(persistedEvent, 1, false)
                }
                null
            }
        }
    }
}
