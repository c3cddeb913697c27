// Stand-in for the Flutter embedding's host activity: an Activity that is also a LifecycleOwner
// (its registry moved by its own callbacks), which makes the engine stand-in in onCreate and hands
// it to i() (configure-engine).
package Q3

import android.app.Activity
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import R3.c_2

open class l_2 : Activity(), LifecycleOwner {
    private val registry = LifecycleRegistry(this)
    override val lifecycle: Lifecycle get() = registry

    /** The embedding's delegate; `l0.g` tells whether the host supplied the engine. */
    @JvmField var N: Delegate? = null

    class Delegate {
        @JvmField val l0 = Host()
    }

    class Host {
        @JvmField var g = false
    }

    open fun i(flutterEngine: c_2) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        N = Delegate()
        i(c_2())
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    override fun onStart() {
        super.onStart()
        registry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    override fun onResume() {
        super.onResume()
        registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    override fun onPause() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        super.onPause()
    }

    override fun onStop() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        super.onStop()
    }

    override fun onDestroy() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        super.onDestroy()
    }
}
