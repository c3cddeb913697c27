// Stand-in for a library task that waits on a latch, then works under its guard's lock.
package exec

import java.util.concurrent.CountDownLatch

class GuardedTask(val signal: CountDownLatch, val guard: Guard) {
    class Guard {
        val lock = Any()
        var released = false
        fun release() { released = true }
    }
}
