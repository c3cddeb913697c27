package util

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns

import java.io.File

object FileUtils {
    /** Display name and size in bytes of the file behind uri, or null when it can't be found. */
    @JvmStatic
    fun getFileInfo(context: Context, uri: Uri): Pair<String, Long>? {
        if (uri.scheme == ContentResolver.SCHEME_FILE) {
            val file = File(uri.path ?: return null)
            return if (file.isFile) Pair(file.name, file.length()) else null
        }
        val columns = arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)
        context.contentResolver.query(uri, columns, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) return Pair(cursor.getString(0), cursor.getLong(1))
        }
        return null
    }

    /** Copies the file behind uri into the app's cache; returns the copy's path, or null. */
    @JvmStatic
    fun copyToCache(context: Context, uri: Uri): String? {
        val name = getFileInfo(context, uri)?.first ?: return null
        val copy = File(context.cacheDir, name)
        val input = context.contentResolver.openInputStream(uri) ?: return null
        input.use { copy.outputStream().use { output -> it.copyTo(output) } }
        return copy.absolutePath
    }
}
