// Stand-in for the library helper that drops the navigation bar's scrim (API 29 and later).
package W4

import android.view.Window

object a_2 {
    @JvmStatic
    fun s(window: Window) {
        window.isNavigationBarContrastEnforced = false
    }
}
