// Stand-in for the library helper that lays the window out edge to edge, by SDK level.
package B

import android.view.Window

object b_2 {
    /** API 30 to 34: the content is drawn behind the system bars. */
    @JvmStatic
    fun d(window: Window) = window.setDecorFitsSystemWindows(false)

    /** API 35 and later: as d(), with no scrim behind the status bar. */
    @JvmStatic
    fun e(window: Window) {
        d(window)
        window.isStatusBarContrastEnforced = false
    }
}
