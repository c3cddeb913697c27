package util

import android.content.ContentResolver
import android.content.Context
import android.net.Uri

object FileUtil {
    /** A path the app can read: a file: URI's own path, otherwise a copy in the app's cache. */
    @JvmStatic
    fun getFilePath(context: Context, uri: Uri): String? =
        if (uri.scheme == ContentResolver.SCHEME_FILE) uri.path else FileUtils.copyToCache(context, uri)
}
