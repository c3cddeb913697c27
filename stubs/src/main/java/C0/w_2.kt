// Stand-in for androidx content-info compat's API 31 builder, over the platform ContentInfo.Builder.
package C0

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo

class w_2(clip: ClipData, source: Int) : F.c_2 {
    private val builder = ContentInfo.Builder(clip, source)
    override fun i(linkUri: Uri?) { builder.setLinkUri(linkUri) }
    override fun setExtras(extras: Bundle?) { builder.setExtras(extras) }
    override fun build(): Any = builder.build()
}
