// Stand-in for the transport library's logging helper (tags prefixed "TRuntime.").
package a

import android.util.Log

object a_2 {
    fun r(tag: String) = "TRuntime.$tag"
    fun n(tag: String, message: String, e: Throwable) { Log.e(r(tag), message, e) }
    fun l(tag: String, format: String, value: Any?) { Log.d(r(tag), String.format(format, value)) }
}
