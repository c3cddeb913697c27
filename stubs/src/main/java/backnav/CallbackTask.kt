// Stand-in for a back-navigation task: runs the callback for its dispatcher.
package backnav

class CallbackTask(private val callback: BackCallback, private val dispatcher: BackDispatcher) : Runnable {
    override fun run() = callback.onBack(dispatcher)
}
