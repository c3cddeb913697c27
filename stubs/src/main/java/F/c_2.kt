// Stand-in for androidx content-info compat: the builder interface, the pre-API-31 builder that is
// its own payload, and the receive-content call that hands a payload to the view.
package F

import android.content.ClipData
import android.net.Uri
import android.os.Bundle

interface c_2 {
    fun i(linkUri: Uri?)
    fun setExtras(extras: Bundle?)
    fun build(): Any
}

class d_2 : c_2 {
    var p: ClipData? = null
    var q = 0
    var linkUri: Uri? = null
    var bundle: Bundle? = null
    override fun i(linkUri: Uri?) { this.linkUri = linkUri }
    override fun setExtras(extras: Bundle?) { bundle = extras }
    override fun build() = this
}

object O_2 { fun g(view: l.t_2, payload: Any) = view.r(payload) }
