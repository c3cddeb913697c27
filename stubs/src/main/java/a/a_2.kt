// Stand-in for the transport library's logging helper (tags prefixed "TRuntime.").
package a

import android.util.Log

object a_2 {
    fun r(t: String) = "TRuntime.$t"
    fun n(t: String, m: String, e: Throwable) { Log.e(r(t), m, e) }
    fun l(t: String, f: String, v: Any?) { Log.d(r(t), String.format(f, v)) }
}
