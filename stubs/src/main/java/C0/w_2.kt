// Stand-in for androidx content-info compat's API 31 builder, over the platform ContentInfo.Builder.
package C0

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo

class w_2(c: ClipData, s: Int) : F.c_2 {
    private val x = ContentInfo.Builder(c, s)
    override fun i(u: Uri?) { x.setLinkUri(u) }
    override fun setExtras(b: Bundle?) { x.setExtras(b) }
    override fun build(): Any = x.build()
}
