// Stand-in for a back-navigation callback.
package backnav

fun interface BackCallback {
    fun onBack(dispatcher: BackDispatcher)
}
