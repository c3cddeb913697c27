// Stand-in for androidx.window's sidecar backend: its layout callback wrapper, whose R8 lambda `a`
// hands the new layout to the wrapped callback.
package androidx.window.layout.adapter.sidecar

import androidx.window.layout.WindowLayoutInfo

class SidecarWindowBackend {
    class WindowLayoutChangeCallbackWrapper(private val callback: (WindowLayoutInfo) -> Unit) {
        companion object {
            @JvmStatic
            fun a(wrapper: WindowLayoutChangeCallbackWrapper, layout: WindowLayoutInfo) = wrapper.callback(layout)
        }
    }
}
