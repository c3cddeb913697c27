// Stand-in for the connectivity plugin's receiver: its R8 lambda `b` hands the connection types to
// the receiver's event sink.
package dev.fluttercommunity.plus.connectivity

class ConnectivityBroadcastReceiver(private val events: (List<*>) -> Unit) {
    companion object {
        @JvmStatic
        fun b(receiver: ConnectivityBroadcastReceiver, types: List<*>) = receiver.events(types)
    }
}
