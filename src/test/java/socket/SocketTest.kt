package socket

import okio.Buffer
import org.junit.Assert.*
import org.junit.Test
import socketstate.SocketState
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

class SocketTest {
    private fun withPeer(body: (SocketState, Socket) -> Unit) =
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { server ->
            val socket = Socket(server.inetAddress, server.localPort)
            server.accept().use { peer -> body(SocketState(socket), peer) }
            socket.close()
        }

    @Test
    fun bytesBothWaysThenHalfCloseAndClose() = withPeer { state, peer ->
        val sink = SocketSink(state)
        val source = SocketSource(state)
        // Writes only the first 4 of the 5 bytes in the buffer.
        sink.write(Buffer().writeUtf8("ping!"), 4)
        sink.flush()
        assertEquals("ping", String(peer.getInputStream().readNBytes(4)))
        peer.getOutputStream().write("pong!".toByteArray())
        val buffer = Buffer()
        assertEquals(2L, source.read(buffer, 2))
        // Asks for 100 bytes but gets the 3 left of "pong!".
        assertEquals(3L, source.read(buffer, 100))
        assertEquals("pong!", buffer.readUtf8())
        sink.close()
        // The peer sees end of stream while the socket stays open, so closing the sink only shut
        // down output, and the source can still read.
        assertEquals(-1, peer.getInputStream().read())
        assertTrue(state.socket.isOutputShutdown && !state.socket.isClosed)
        peer.getOutputStream().write(7)
        assertEquals(1L, source.read(buffer, 10))
        source.close()
        assertTrue(state.socket.isClosed)
    }

    @Test(timeout = 5000)
    fun timeoutFiresOnSilentPeer() = withPeer { state, _ ->
        val source = SocketSource(state)
        source.timeout().timeout(100, TimeUnit.MILLISECONDS)
        // The peer never writes, so the read waits past 100 ms and throws.
        assertThrows(SocketTimeoutException::class.java) { source.read(Buffer(), 1) }
        assertTrue(state.socket.isClosed)
    }
}
