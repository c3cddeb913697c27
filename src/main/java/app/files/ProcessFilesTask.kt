package app.files

import android.net.Uri
import android.util.Log
import io.dranevel.client.MainActivity

internal suspend fun processFilesTask(
    MainActivity: MainActivity,
    uris: ArrayList<Uri>
) {
    // Any exception from processFiles is logged and reported as the generic error, not rethrown.
    try {
        MainActivity.processFiles(uris)
    } catch (e: Exception) {
        Log.e(MainActivity.TAG, "Error processing files", e)
        MainActivity.notifyPickerStatus(MainActivity.PICKER_STATUS_UNKNOWN_ERROR)
    }
}
