// Stand-in for androidx content-info compat: the builder interface, the pre-API-31 builder that is
// its own payload, and the receive-content call that hands a payload to the view.
package F

import android.content.ClipData
import android.net.Uri
import android.os.Bundle

interface c_2 {
    fun i(u: Uri?)
    fun setExtras(b: Bundle?)
    fun build(): Any
}

class d_2 : c_2 {
    var p: ClipData? = null
    var q = 0
    var u: Uri? = null
    var x: Bundle? = null
    override fun i(u: Uri?) { this.u = u }
    override fun setExtras(b: Bundle?) { x = b }
    override fun build() = this
}

object O_2 { fun g(v: l.t_2, c: Any) = v.r(c) }
