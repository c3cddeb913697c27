// Stand-in for androidx input-content-info compat: a wrapper over the platform InputContentInfo.
package H

import android.view.inputmethod.InputContentInfo

open class h(val info: InputContentInfo) {
    fun a() = info.description
    fun b(): Any = info
    fun c() = info.contentUri
    open fun e() = info.requestPermission()
    fun f() = info.linkUri
}
