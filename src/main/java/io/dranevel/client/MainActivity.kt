/*
 * Hosts the Flutter engine and connects it to Android through two method channels. The "message"
 * channel receives Dart calls and carries native_on_* lifecycle events, and "picker_callback"
 * carries file-picker results as JSON strings under "pickFiles". A picker result arrives in
 * onActivityResult, which gathers the URIs, checks the count limit, sends PROCESSING and starts a
 * background copy whose final status is sent later. Document-create results instead answer a
 * stored MethodChannel.Result with a detached writable descriptor. Both channels stay null until i
 * runs, and every send before that is skipped by the safe calls.
 */
package io.dranevel.client

import B.b_2

import app.platform.RoutedHandler

import Q3.l_2

import R3.c_2

import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import android.util.Log
import android.view.View

import androidx.lifecycle.lifecycleScope

import app.files.CrashHandler
import app.files.CrashReporter
import app.files.ScreenStateReceiver
import app.files.CopyFilesCoroutine
import app.files.copyFilesToCache
import app.files.pickFilesAction
import app.files.processFilesTask

import io.flutter.plugin.common.MethodChannel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.jvm.internal.Ref

import n0.h

import org.json.JSONObject

import util.FileUtils

class MainActivity : l_2() {
    var messageChannel: MethodChannel? = null
    var pickerChannel: MethodChannel? = null
    var pickerCallback: MethodChannel.Result? = null

    var pickerType: String? = null
    var allowMultiple = false
    /**
     * Null means no count limit; otherwise onActivityResult rejects only a count strictly above
     * it, so 5 files against a limit of 5 pass.
     */
    var maxFileCount: Int? = null
    var maxFileSize: Int? = null

    val TAG = "dranevel"
    /**
     * These strings are the values placed under "status" in every JSON reply sent to Dart from
     * this class.
     */
    val PICKER_STATUS_USER_CANCELLED: String = "USER_CANCELLED"
    val PICKER_STATUS_MAX_FILE_COUNT_EXCEEDED: String = "MAX_FILE_COUNT_EXCEEDED"
    val PICKER_STATUS_PICKER_PROCESSING: String = "PICKER_PROCESSING"
    val PICKER_STATUS_NOT_ENOUGH_FREE_SPACE: String = "NOT_ENOUGH_FREE_SPACE"
    val PICKER_STATUS_MAX_SINGLE_FILE_SIZE_EXCEEDED: String = "MAX_SINGLE_FILE_SIZE_EXCEEDED"
    val PICKER_STATUS_SUCCESS: String = "SUCCESS"
    val PICKER_STATUS_UNKNOWN_ERROR: String = "UNKNOWN_ERROR"
    val PICKER_STATUS_INVALID_ARGUMENT: String = "INVALID_ARGUMENT"

    /**
     * The three request codes are distinct so onActivityResult can route each result: the export
     * and open-document codes share one branch, and the picker code has its own.
     */
    val PICKER_REQUEST_CODE = 10020
    val REQUEST_CODE_OPEN_DOCUMENT = 10021

    /**
     * Cleared at the end of every picker result; processFiles falls back to this list when it is
     * given null.
     */
    val pickedUris = ArrayList<Uri>()

    var screenStateReceiver: ScreenStateReceiver? = null
    var launchIntent: Intent? = null

    /**
     * Turns the pair returned by FileUtils.getFileInfo into {"fileName": first, "fileSize":
     * second}. It returns null when no info is found, so callers can skip that URI. The log runs
     * before the null check, so an unreadable URI still logs "null".
     */
    fun getFileInfoJson(uri: Uri): JSONObject? {
        val info = FileUtils.getFileInfo(application, uri)
        Log.d(TAG, "getFileInfo, info: ${info.toString()}")
        if (info == null) {
            return null
        }
        val res = JSONObject()
        res.put("fileName", info.first)
        res.put("fileSize", info.second)
        return res
    }

    /**
     * Runs when the engine is configured. Only after this do messageChannel and pickerChannel
     * exist, so lifecycle and picker sends made earlier do nothing.
     */
    override fun i(flutterEngine: c_2) {
        val dartExecutor = flutterEngine.c
        val delegate = N
        if (delegate == null || !delegate.l0.g) {
            h.B(flutterEngine)
        }

        messageChannel = MethodChannel(dartExecutor.e, "message")
        pickerChannel = MethodChannel(dartExecutor.e, "picker_callback")
        // Handles the method calls arriving on the message channel.
        messageChannel!!.setMethodCallHandler(RoutedHandler(14, this))
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        val window = getWindow()
        val sdkInt = Build.VERSION.SDK_INT

        // On API 35 and up and on API 30 and up, helpers on b_2 set up the window. Older releases
        // use the deprecated system UI flags so the layout can extend behind the status and
        // navigation bars.
        if (sdkInt >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            b_2.e(window)
        } else if (sdkInt >= Build.VERSION_CODES.R) {
            b_2.d(window)
        } else {
            val decorView = window.getDecorView()
            decorView.setSystemUiVisibility(
                decorView.getSystemUiVisibility() or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            )
        }

        if (sdkInt >= Build.VERSION_CODES.Q) {
            W4.a_2.s(window)
        }

        // A transparent status bar lets the edge-to-edge content show beneath it.
        getWindow().setStatusBarColor(Color.TRANSPARENT)

        setTitle(getString(R.string.app_name))

        getWindow().setBackgroundDrawableResource(R.drawable.launch_background)

        val filter = IntentFilter().apply {
            addAction("android.intent.action.SCREEN_OFF")
            addAction("android.intent.action.SCREEN_ON")
            addAction("android.intent.action.USER_PRESENT")
        }
        // Registered here and unregistered in onDestroy, so each activity instance holds exactly
        // one registration for the screen off, screen on and user present broadcasts.
        this.screenStateReceiver = ScreenStateReceiver(0, this).also {
            registerReceiver(it, filter)
        }
        y2.a_2.O(getApplication())

        // Double-checked creation so every activity instance shares one CrashReporter.
        // The previous default handler is read once, when the reporter is created, so it stays the
        // handler from before the app and never becomes this app's own CrashHandler.
        val reporter = CrashReporter.instance ?: synchronized(CrashReporter) {
            CrashReporter.instance ?: CrashReporter().also {
                it.defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
                CrashReporter.instance = it
            }
        }
        // The application context is stored rather than the activity, so the shared reporter does
        // not keep a destroyed activity alive.
        reporter.context = applicationContext
        // Each onCreate installs a fresh CrashHandler, but every one wraps the same reporter.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler(reporter))
        // Stored here and replaced in onNewIntent, so it always holds the most recent intent
        // delivered to this activity.
        launchIntent = intent
    }

    override fun onDestroy() {
        super.onDestroy()
        screenStateReceiver?.let {
            unregisterReceiver(it)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        launchIntent = intent
    }

    override fun onPause() {
        super.onPause()
        // Lifecycle callbacks are forwarded to Dart by name with no arguments, after the super
        // call has run.
        messageChannel?.invokeMethod("native_on_pause", null)
    }

    override fun onResume() {
        super.onResume()
        messageChannel?.invokeMethod("native_on_resume", null)
    }

    override fun onStop() {
        super.onStop()
        messageChannel?.invokeMethod("native_on_stop", null)
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        messageChannel?.invokeMethod("native_on_user_leave_hint", null)
    }

    /**
     * Includes "files" only when the status is SUCCESS and a list is given. For example,
     * ("SUCCESS", [a, b]) gives {"status":"SUCCESS","files":[a,b]}, while ("USER_CANCELLED", list)
     * gives only the status. If serialization throws, a fixed UNKNOWN_ERROR string is returned, so
     * callers always get valid JSON.
     */
    fun buildStatusJson(status: String, files: List<*>?): String {
        val resultMap = mutableMapOf<String, Any>()

        if (status == PICKER_STATUS_SUCCESS && files != null) {
            resultMap["status"] = status
            resultMap["files"] = files
        } else {
            resultMap["status"] = status
        }

        return try {
            JSONObject(resultMap).toString()
        } catch (e: Exception) {
            println("JSON 序列化失败: ${e.message}")
            "{\"status\": \"$PICKER_STATUS_UNKNOWN_ERROR\"}"
        }
    }

    /**
     * Always sends a status-only payload, because no file list is passed.
     */
    fun notifyPickerStatus(status: String) {
        val jsonResult = buildStatusJson(status, null)
        pickerChannel?.invokeMethod("pickFiles", jsonResult)
    }

    /**
     * Reads file info on IO and replies on Main, because channel calls must run on the main
     * thread. With 3 URIs where one yields null, the reply is SUCCESS with 2 entries. If every URI
     * yields null, hasFiles is false and the bare {"status":"SUCCESS"} is sent instead.
     */
    suspend fun processPickedUris(uris: ArrayList<Uri>) {
        val internalFiles = ArrayList<JSONObject>()
        var hasFiles = false
        var finalStatus: String = PICKER_STATUS_UNKNOWN_ERROR

        withContext(Dispatchers.IO) {
            for (uri in uris) {
                val info = getFileInfoJson(uri) ?: continue
                internalFiles.add(info)
            }
            // The IO block finishes before the Main block starts, so these writes are complete
            // when they are read below.
            hasFiles = internalFiles.isNotEmpty()
            finalStatus = PICKER_STATUS_SUCCESS
        }

        withContext(Dispatchers.Main) {
            if (hasFiles && finalStatus == PICKER_STATUS_SUCCESS) {
                pickerChannel?.invokeMethod("pickFiles", buildStatusJson(finalStatus, internalFiles))
            } else {
                notifyPickerStatus(finalStatus)
            }
        }
    }

    /**
     * The picker's processing: copies the files (null takes pickedUris) into the cache on IO,
     * then sends the final pickFiles status on Main.
     */
    suspend fun processFiles(uris: List<Uri>?) {
        val stopFlag = Ref.BooleanRef()
        val errorMessage = Ref.ObjectRef<String>()
        val results = ArrayList<Map<String, String>>()
        withContext(Dispatchers.IO) {
            // The same flag holder, message holder and results list go to both calls, so whatever
            // the IO step records is what pickFilesAction sees on Main.
            copyFilesToCache(uris ?: pickedUris, stopFlag, this@MainActivity, errorMessage, results)
        }
        withContext(Dispatchers.Main) { pickFilesAction(stopFlag, this@MainActivity, errorMessage, results) }
    }

    /**
     * Passes the Dart reply and this activity to CopyFilesCoroutine, and the result of copyFiles
     * becomes this call's result.
     */
    suspend fun handleConfirmShare(result: MethodChannel.Result) = CopyFilesCoroutine(result, this).copyFiles()

    /**
     * Holds at most one pending Dart reply for a document request; onActivityResult consumes it.
     */
    var pendingExportResult: MethodChannel.Result? = null
    val REQUEST_CODE_EXPORT_SAF = 10022

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode == REQUEST_CODE_OPEN_DOCUMENT || requestCode == REQUEST_CODE_EXPORT_SAF) {
            // The pending reply is taken and cleared before it is answered, so a later result
            // cannot answer the same MethodChannel.Result twice.
            val result = pendingExportResult
            pendingExportResult = null
            
            if (result != null) {
                if (resultCode == RESULT_OK && intent != null && intent.data != null) {
                    val uri = intent.data!!
                    try {
                        val pfd = contentResolver.openFileDescriptor(uri, "w")
                        if (pfd == null) {
                            val errorMap = JSONObject().apply {
                                put("status", "ERROR")
                                put("message", "Failed to open file descriptor")
                            }
                            result.success(errorMap.toString())
                            return
                        }
                        // detachFd hands the raw descriptor number to Dart, and the
                        // ParcelFileDescriptor no longer owns it. Closing it is then up to whoever
                        // receives the number.
                        val fd = pfd.detachFd()
                        
                        val resultMap = JSONObject().apply {
                            put("status", "SUCCESS")
                            put("fd", fd)
                            put("uri", uri.toString())
                        }
                        result.success(resultMap.toString())
                    } catch (e: Exception) {
                        Log.e(TAG, "SAF export error: ${e.message}")
                        val errorMap = JSONObject().apply {
                            put("status", "ERROR")
                            put("message", e.message)
                        }
                        result.success(errorMap.toString())
                    }
                } else {
                    val cancelMap = JSONObject().apply {
                        put("status", "USER_CANCELLED")
                    }
                    result.success(cancelMap.toString())
                }
            }
            // Returning here skips the picker cleanup at the end of the method.
            return
        }

        if (requestCode == PICKER_REQUEST_CODE) {
            when (resultCode) {
                RESULT_OK -> {
                    val uris = ArrayList<Uri>()
                    // URIs are read from the first source present: clipData for a multiple
                    // selection, then data for a single one, then a "selectedItems" parcelable
                    // list in the extras.
                    if (intent != null && intent.clipData != null) {
                        Log.d(TAG, "clipData")
                        val clipData = intent.clipData!!
                        for (i in 0 until clipData.itemCount) {
                            uris.add(clipData.getItemAt(i).uri)
                        }
                    } else if (intent != null && intent.data != null) {
                        Log.d(TAG, "getData")
                        uris.add(intent.data!!)
                    } else if (intent != null && intent.extras != null) {
                        Log.d(TAG, "getExtras")
                        val extras = intent.extras!!
                        if (extras.keySet().contains("selectedItems")) {
                            // From API 33 the typed getter is used; older releases use the untyped
                            // one. In both cases only entries that are Uri are kept.
                            val uriArray = if (Build.VERSION.SDK_INT >= 33) {
                                extras.getParcelableArrayList("selectedItems", Parcelable::class.java)
                            } else {
                                extras.getParcelableArrayList<Parcelable>("selectedItems")
                            }
                            if (uriArray != null) {
                                for (p in uriArray) {
                                    if (p is Uri) {
                                        uris.add(p)
                                    }
                                }
                            }
                        }
                    }

                    // Rejects the whole selection. With a limit of 5 and 7 URIs, nothing is copied
                    // and the picker state is cleared here before returning.
                    if (maxFileCount != null && uris.size > maxFileCount!!) {
                        Log.d(TAG, "File count exceeds limit: ${uris.size} > $maxFileCount")
                        notifyPickerStatus(PICKER_STATUS_MAX_FILE_COUNT_EXCEEDED)
                        
                        pickerCallback = null
                        pickedUris.clear()
                        return
                    }

                    // PROCESSING goes out first; the final status follows once the files have been
                    // copied in the background.
                    notifyPickerStatus(PICKER_STATUS_PICKER_PROCESSING)
                    // The copy runs in lifecycleScope, so it is cancelled if the activity is
                    // destroyed. It gets the local uris list, which the clear below does not
                    // affect.
                    lifecycleScope.launch { processFilesTask(this@MainActivity, uris) }
                }
                RESULT_CANCELED -> {
                    Log.d(TAG, "User cancelled the picker request")
                    notifyPickerStatus(PICKER_STATUS_USER_CANCELLED)
                }
                else -> {
                    Log.e(TAG, "Unknown activity error, please fill an issue")
                    notifyPickerStatus(PICKER_STATUS_UNKNOWN_ERROR)
                }
            }
        }

        // Reached after picker handling and for any request code not matched above. It resets the
        // picker reply and the URI list, so a stale selection is not carried into the next pick.
        pickerCallback = null
        pickedUris.clear()
    }
}
