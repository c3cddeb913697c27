// Stand-in for androidx input-content-info compat: a wrapper over the platform InputContentInfo.
package H

import android.view.inputmethod.InputContentInfo

open class h(val i: InputContentInfo) {
    fun a() = i.description
    fun b(): Any = i
    fun c() = i.contentUri
    open fun e() = i.requestPermission()
    fun f() = i.linkUri
}
