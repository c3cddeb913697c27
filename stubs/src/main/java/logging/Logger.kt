// Stand-in for the media library's logger: messages go to the Android log under the tag.
package logging

import android.util.Log

class Logger(private val tag: String) {
    fun log(message: String) {
        Log.i(tag, message)
    }
}
