/*
 * Tests SocketSink and SocketSource over a real loopback connection: withPeer accepts the client
 * on a free port, hands the client's SocketState and the server-side peer to each test, then
 * closes both.
 */
package ordering

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class ComparableOrderTest {
    @Test
    fun naturalReverseAndReversed() {
        @Suppress("UNCHECKED_CAST")
        val values = listOf("b", "c", "a") as List<Comparable<Any>>
        assertEquals(listOf("a", "b", "c"), values.sortedWith(ComparableOrder.naturalOrder))
        assertEquals(listOf("c", "b", "a"), values.sortedWith(ComparableOrder(2)))
        assertSame(ComparableOrder.reverseOrder, ComparableOrder.naturalOrder.reversed())
        assertSame(ComparableOrder.naturalOrder, ComparableOrder.reverseOrder.reversed())
    }
}
