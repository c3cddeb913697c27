package app.crash

import android.content.Context
import android.net.Uri

// Loads what a URI points at (content:, file: or android.resource:) through the ContentResolver.
class UriRequestHandler(private val context: Context) {
    var busy = false
    var content: ByteArray? = null
        private set

    fun load(uri: Uri) {
        content = context.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
    }
}
