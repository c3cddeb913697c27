/*
 * Runs activity.processFiles on the picked URIs and reports any exception it throws as an
 * unknown-error picker status.
 */
package app.files

import android.net.Uri
import android.util.Log
import io.dranevel.client.MainActivity

internal suspend fun processFilesTask(
    activity: MainActivity,
    uris: ArrayList<Uri>
) {
    try {
        activity.processFiles(uris)
    } catch (e: Exception) {
        Log.e(activity.TAG, "Error processing files", e)
        activity.notifyPickerStatus(activity.PICKER_STATUS_UNKNOWN_ERROR)
    }
}
