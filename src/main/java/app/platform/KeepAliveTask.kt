package app.platform

import android.os.Handler
import android.os.Looper
import collect.FixedMap

// Sends OPTIONS in the session every interval, on the looper of the thread that created it.
class KeepAliveTask(private val client: StreamClient, private val interval: Long) : Runnable {
    val handler = Handler(Looper.myLooper() ?: Looper.getMainLooper())
    var started = false

    override fun run() {
        client.sender.send(client.sender.createRequest(4, client.sessionId, FixedMap.create(0, arrayOf(), null), client.uri))
        handler.postDelayed(this, interval)
    }
}
