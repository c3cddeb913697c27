// Stand-in for a bundled library's start-up hook: the library is not part of this build, so it
// has nothing to set up on the application.
package y2

import android.app.Application

object a_2 {
    @JvmStatic
    fun O(application: Application) {}
}
