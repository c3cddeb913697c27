/*
 * Collects info on the activity's picked URIs off the main thread and answers the Flutter channel
 * with a status JSON; whatever the outcome, the activity's picked URIs and picker callback are
 * reset afterwards.
 */
package app.files

import android.util.Log

import io.flutter.plugin.common.MethodChannel
import io.dranevel.client.MainActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CopyFilesCoroutine(
    private val result: MethodChannel.Result,
    private val activity: MainActivity
) {

    suspend fun copyFiles() =
        try{
            // Collection runs on Dispatchers.IO, and fileList is null when no URIs were picked.
            val fileList: List<Map<String, Any>>? = withContext(Dispatchers.IO) {
                UriFileInfoCollector(activity).collect()
            }
            result.success(activity.buildStatusJson(activity.PICKER_STATUS_SUCCESS, fileList))
        } catch (e: Exception) {
            Log.e(activity.TAG, "Error copying files to cache", e)
            // Errors still reply through success, with PICKER_STATUS_UNKNOWN_ERROR, so the channel
            // always gets exactly one reply.
            result.success(activity.buildStatusJson(activity.PICKER_STATUS_UNKNOWN_ERROR, null))
        } finally {
            // Runs after either reply, so the next pick starts empty.
            activity.pickedUris.clear()
            activity.pickerCallback = null
        }
}
