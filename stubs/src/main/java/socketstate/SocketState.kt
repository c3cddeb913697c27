// Stand-in for okio's shared socket state: the socket and its closed-side flags (1 write, 2 read).
package socketstate

import java.net.Socket
import java.util.concurrent.atomic.AtomicInteger

class SocketState(val socket: Socket) {
    val flags = AtomicInteger()
}
