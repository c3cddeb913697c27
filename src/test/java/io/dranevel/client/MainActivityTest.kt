/*
 * Robolectric tests of the main activity's platform calls, made through Host.call and answered by
 * a reply object, a callback or messages on the picker_callback channel. They cover the channel
 * and window setup, lifecycle events and screen broadcasts sent to the Dart side, and disk-space
 * queries. They also cover the file picker with its limits, the save-file flows, shared-file
 * intents, window flags and info queries. Results from started activities are injected with
 * receiveResult, and Host.settle runs pending work until a condition holds.
 */
package io.dranevel.client

import android.app.Activity
import android.app.ActivityManager
import android.content.ClipData
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.view.WindowManager
import launcher.Host
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val controller = Host.start()
    private val activity = controller.get()
    /**
     * A getter, so each use reads the messenger's current list of (channel, message) pairs; tests
     * clear it to look only at new messages.
     */
    private val sent get() = activity.messageChannel!!.messenger.sent

    private fun file(name: String, size: Int) =
        File(activity.filesDir, name).apply { writeBytes(ByteArray(size) { it.toByte() }) }

    /**
     * Builds a content URI from the host.files authority and the file's absolute path; pick mixes
     * these with file URIs.
     */
    private fun contentUri(file: File) = Uri.parse("content://host.files${file.path}")

    /**
     * Each picker_callback message carries a JSON string, parsed here in arrival order.
     */
    private fun pickerStatuses() = sent.filter { it.first == "picker_callback" }.map { JSONObject(it.second.arguments as String) }

    /** pickFiles with the given limit, then the picker's answer; returns what picker_callback got. */
    private fun pick(limit: Map<String, Int>, resultCode: Int, vararg uris: Uri): List<JSONObject> {
        // With single set to false, the result is read from ClipData, which is built below from
        // the given URIs.
        Host.call(activity, "pickFiles", mapOf("type" to "*/*", "single" to false, "limit" to limit))
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, started.intent.action)
        val data = Intent().apply {
            clipData = ClipData.newRawUri(null, uris[0]).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } }
        }
        shadowOf(activity).receiveResult(started.intent, resultCode, data)
        // Waits for either two statuses or any status other than PICKER_PROCESSING, which covers
        // both a processing-then-result sequence and an immediate answer such as a cancel.
        Host.settle { pickerStatuses().size >= 2 || pickerStatuses().any { it.getString("status") != "PICKER_PROCESSING" } }
        return pickerStatuses()
    }

    @Test
    fun startOpensBothChannelsAndSetsUpTheWindow() {
        assertEquals("message", activity.messageChannel!!.name)
        assertEquals("picker_callback", activity.pickerChannel!!.name)
        assertTrue("message" in activity.messageChannel!!.messenger.handlers)
        assertEquals("Dranevel", activity.title)
        assertNotNull(activity.window.decorView.background)
    }

    @Test
    fun lifecycleMovesAndScreenBroadcastsReachTheDartSide() {
        sent.clear()
        controller.pause()
        controller.userLeaving()
        // Host.settle lets the activity handle the broadcast before the sent messages are read.
        activity.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        Host.settle()
        val methods = sent.map { it.second.method }
        assertEquals(listOf("native_on_pause", "native_on_user_leave_hint", "native_on_screen_off"), methods)
    }

    @Test
    fun diskSpaceIsAnsweredAndAMissingPathIsAnError() {
        assertTrue((Host.call(activity, "getTotalDiskSpace").value as Long) > 0)
        assertTrue((Host.call(activity, "getFreeDiskSpaceForPath", mapOf("path" to activity.cacheDir.path)).value as Long) > 0)
        // A call without path is answered with an INVALID_ARGUMENT error, not a value.
        assertEquals("error INVALID_ARGUMENT: path argument is missing", Host.call(activity, "getFreeDiskSpaceForPath", emptyMap<String, Any>()).text)
    }

    @Test
    fun pickedFilesAreCopiedToTheCacheAndListed() {
        val a = file("a.bin", 10)
        val b = file("b.bin", 20)
        // Both files are under the limits (10 and 20 bytes against 100, two files against a count
        // of 2), and they arrive once as a content URI and once as a file URI.
        val statuses = pick(mapOf("maxFileCount" to 2, "singleFileSize" to 100), Activity.RESULT_OK, contentUri(a), Uri.fromFile(b))
        assertEquals("PICKER_PROCESSING", statuses[0].getString("status"))
        assertEquals("SUCCESS", statuses[1].getString("status"))
        val files = statuses[1].getJSONArray("files")
        assertEquals(2, files.length())
        for ((i, source) in listOf(a, b).withIndex()) {
            val copy = File(files.getJSONObject(i).getString("filePath"))
            // Copies go straight into cacheDir and keep the source's file name.
            assertEquals(activity.cacheDir, copy.parentFile)
            assertEquals(source.name, files.getJSONObject(i).getString("fileName"))
            assertTrue(copy.readBytes().contentEquals(source.readBytes()))
        }
    }

    @Test
    fun pickerLimitsAndCancelAreReported() {
        val small = Uri.fromFile(file("small.bin", 10))
        val big = Uri.fromFile(file("big.bin", 500))
        // Two files against a count of 1 exceed the count; the 500-byte file exceeds a 100-byte
        // size limit; RESULT_CANCELED gives USER_CANCELLED.
        assertEquals("MAX_FILE_COUNT_EXCEEDED", pick(mapOf("maxFileCount" to 1), Activity.RESULT_OK, small, big).last().getString("status"))
        sent.clear()
        assertEquals("MAX_SINGLE_FILE_SIZE_EXCEEDED", pick(mapOf("singleFileSize" to 100), Activity.RESULT_OK, small, big).last().getString("status"))
        sent.clear()
        assertEquals("USER_CANCELLED", pick(emptyMap(), Activity.RESULT_CANCELED, small).last().getString("status"))
        // With no picker installed, the call gets one answer: the error.
        shadowOf(activity.packageManager).removeActivity(ComponentName("host.files", "host.files.Picker"))
        val answers = mutableListOf<String>()
        Host.call(activity, "pickFiles", mapOf("type" to "*/*")) { answers += it }
        // The failure comes back through the success path, with UNKNOWN_ERROR as its value.
        assertEquals(listOf("success UNKNOWN_ERROR"), answers)
    }

    @Test
    fun saveFileHandsBackADescriptorOrTheCancel() {
        // The reply is empty until the result below is delivered.
        val reply = Host.call(activity, "saveFileAsZip", mapOf("fileName" to "out.zip"))
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, started.intent.action)
        assertEquals("out.zip", started.intent.getStringExtra(Intent.EXTRA_TITLE))
        val target = Uri.fromFile(File(activity.filesDir, "out.zip"))
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(target))
        val answer = JSONObject(reply.value as String)
        assertEquals("SUCCESS", answer.getString("status"))
        assertEquals(target.toString(), answer.getString("uri"))
        // The answer's fd is an open descriptor for the chosen target, which closeFd closes and
        // answers with null.
        assertEquals("success null", Host.call(activity, "closeFd", mapOf("fd" to answer.getInt("fd"))).text)

        val cancelled = Host.call(activity, "saveFile", mapOf("fileName" to "a.txt"))
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertEquals("USER_CANCELLED", JSONObject(cancelled.value as String).getString("status"))
        // A missing fileName is an INVALID_ARGUMENT error before any activity is started.
        assertEquals("error INVALID_ARGUMENT: fileName argument is missing", Host.call(activity, "saveFile", emptyMap<String, Any>()).text)
    }

    @Test
    fun sharedFilesAreDescribedThenCopiedOnConfirm() {
        val a = file("s1.txt", 3)
        val b = file("s2.txt", 4)
        controller.newIntent(Intent(Intent.ACTION_SEND_MULTIPLE).setType("text/plain")
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayListOf(contentUri(a), contentUri(b))))
        // Describes the shared files without copying them; the second entry's size, 4, is its byte
        // length.
        val info = JSONObject(Host.call(activity, "getSharedFileInfo").value as String).getJSONArray("files")
        assertEquals("s2.txt", info.getJSONObject(1).getString("fileName"))
        assertEquals(4, info.getJSONObject(1).getInt("fileSize"))
        val reply = Host.call(activity, "confirmShare", mapOf("confirm" to true))
        // confirmShare answers later, so the test waits until the reply has a value.
        Host.settle { reply.value != null }
        val files = JSONObject(reply.value as String).getJSONArray("files")
        assertEquals(File(activity.cacheDir, "s1.txt").path, files.getJSONObject(0).getString("filePath"))
        assertEquals(2, files.length())
        // Confirming copies both files into cacheDir and leaves pickedUris empty.
        assertTrue(activity.pickedUris.isEmpty())
    }

    @Test
    fun windowCallsChangeTheWindowAndTask() {
        Host.call(activity, "setTaskDescription")
        // The label is read from the activity's private mTaskDescription field.
        assertEquals("Dranevel", ReflectionHelpers.getField<ActivityManager.TaskDescription>(activity, "mTaskDescription").label)
        Host.call(activity, "disableScreenshot")
        // disableScreenshot sets FLAG_SECURE and allowScreenshot clears it again.
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
        Host.call(activity, "allowScreenshot")
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE)
        Host.call(activity, "requestFullScreen")
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
        assertEquals(true, Host.call(activity, "backDesktop").value)
    }

    @Test
    fun infoCallsAnswerAndUnknownMethodsAreNotImplemented() {
        assertEquals("cn", Host.call(activity, "getFlavor").value)
        assertEquals("io.dranevel.client", (Host.call(activity, "getPackageInfo").value as Map<*, *>)["packageName"])
        assertEquals(35, (Host.call(activity, "getDeviceInfo").value as Map<*, *>)["sdkInt"])
        activity.intent = Intent().putExtra("dranevel.migration_test.batch", 3)
        // Only the batch extra is set, so runId and seed come back as null.
        assertEquals(mapOf("runId" to null, "batch" to 3, "seed" to null), Host.call(activity, "getMigrationTestConfig").value)
        assertEquals("notImplemented", Host.call(activity, "noSuchMethod").text)
    }
}
