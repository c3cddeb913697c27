// Stand-in for what surrounds MainActivity on a device, for the launcher and the tests: the
// Android system (a file picker that resolves the picker's intents, the main looper) and the Dart
// side of the Flutter channels.
package launcher

import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.IntentFilter
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import io.dranevel.client.MainActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowStatFs
import java.io.File

object Host {
    /** Another app's files: content://host.files/<absolute path> serves that file. */
    class FilesProvider : ContentProvider() {
        override fun onCreate() = true
        override fun getType(uri: Uri) = "application/octet-stream"
        override fun openFile(uri: Uri, mode: String) = ParcelFileDescriptor.open(File(uri.path!!), ParcelFileDescriptor.MODE_READ_ONLY)
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply {
                File(uri.path!!).takeIf { it.isFile }?.let { addRow(arrayOf<Any>(it.name, it.length())) }
            }
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    /** Installs a file picker, another app's files and the disk's figures, then creates, starts and resumes MainActivity. */
    fun start(): ActivityController<MainActivity> {
        Robolectric.setupContentProvider(FilesProvider::class.java, "host.files")
        val disk = File("/")
        ShadowStatFs.registerStats("/", (disk.totalSpace / 4096).toInt(), (disk.freeSpace / 4096).toInt(), (disk.usableSpace / 4096).toInt())
        val packages = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        val picker = ComponentName("host.files", "host.files.Picker")
        packages.addActivityIfNotPresent(picker)
        for (action in listOf(Intent.ACTION_GET_CONTENT, Intent.ACTION_PICK, Intent.ACTION_OPEN_DOCUMENT_TREE)) {
            packages.addIntentFilterForActivity(picker, IntentFilter(action).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addCategory(Intent.CATEGORY_OPENABLE)
                if (action != Intent.ACTION_OPEN_DOCUMENT_TREE) addDataType("*/*")
            })
        }
        return Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    /** The Dart side's record of one reply; onAnswer hears it when it comes. */
    class Reply(private val onAnswer: (String) -> Unit = {}) : MethodChannel.Result {
        var text: String? = null
        var value: Any? = null

        private fun answer(text: String) {
            this.text = text
            onAnswer(text)
        }

        override fun success(result: Any?) {
            value = result
            answer("success $result")
        }

        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) = answer("error $errorCode: $errorMessage")

        override fun notImplemented() = answer("notImplemented")
    }

    /** A call from the Dart side on the message channel. */
    fun call(activity: MainActivity, method: String, arguments: Any? = null, onAnswer: (String) -> Unit = {}): Reply {
        val reply = Reply(onAnswer)
        activity.messageChannel!!.messenger.call("message", MethodCall(method, arguments), reply)
        settle()
        return reply
    }

    /** Runs the main looper until done() holds, or for a quiet spell when no condition is given. */
    fun settle(done: () -> Boolean = { false }) {
        val looper = shadowOf(Looper.getMainLooper())
        repeat(250) {
            looper.idle()
            if (done() || (it >= 10 && looper.isIdle)) return
            Thread.sleep(20)
        }
    }

    /** JSON text turned into the maps, lists and numbers that Dart's codec would deliver. */
    fun plain(json: Any?): Any? = when (json) {
        is JSONObject -> json.keys().asSequence().associateWith { plain(json.get(it)) }
        is JSONArray -> (0 until json.length()).map { plain(json.get(it)) }
        JSONObject.NULL -> null
        else -> json
    }
}
