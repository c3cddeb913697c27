/*
 * Adapts a socket's output stream to an okio Sink, timing each stream call with a socket-bound
 * timeout. It shares an atomic flags word with the matching source: bit 1 is set on sink close,
 * bit 2 on source close, and the one who makes it 3 closes the socket.
 */
package socket

import okio.Buffer
import okio.SegmentPool
import okio.Sink
import okio.Timeout
import okio.checkOffsetAndCount
import socketstate.SocketState
import java.io.IOException

internal class SocketSink(
  private val state: SocketState,
) : Sink {
  private val outputStream = state.socket.getOutputStream()
  private val timeout = SocketTimeout(state.socket)

  override fun timeout(): Timeout = timeout

  override fun close() {
    // Socket calls run between enter() and exit(); exit() reports whether the timeout fired.
    timeout.enter()
    // Set only after the body succeeds, so a thrown IOException isn't replaced in finally.
    var throwOnTimeout = false
    try {
      val flags = state.flags
      val socket = state.socket
      while (true) {
        val flagsOld = flags.get()
        val flagsNew = flagsOld or 1
        // Bit 1 marks the write side as closed.
        if ((flagsOld and 1) != 0) return
        // A failed compareAndSet means the other side changed flags; the loop rereads and retries.
        if (flags.compareAndSet(flagsOld, flagsNew)) {
          when (flagsNew) {
            3 -> {
              // Both sides are closed now.
              socket.close()
            }

            else -> {
              // Already shut down: the flag stays set and nothing is flushed.
              if (socket.isClosed || socket.isOutputShutdown) return
              outputStream.flush()
              try {
                socket.shutdownOutput()
              } catch (e: UnsupportedOperationException) {
                // Half-close isn't supported; close the stream instead.
                outputStream.close()
              }
            }
          }
          break
        }
      }
      throwOnTimeout = true
    } catch (e: IOException) {
      throw if (timeout.exit()) timeout.newTimeoutException(e) else e
    } finally {
      // A timeout during a successful call still surfaces as a timeout exception.
      if (timeout.exit() && throwOnTimeout) throw timeout.newTimeoutException(null)
    }
  }

  override fun flush() {
    timeout.enter()
    var throwOnTimeout = false
    try {
      outputStream.flush()
      throwOnTimeout = true
    } catch (e: IOException) {
      throw if (timeout.exit()) timeout.newTimeoutException(e) else e
    } finally {
      if (timeout.exit() && throwOnTimeout) throw timeout.newTimeoutException(null)
    }
  }

  override fun write(
    source: Buffer,
    byteCount: Long,
  ) {
    // Throws when byteCount is negative or above source.size.
    checkOffsetAndCount(source.size, 0, byteCount)
    var remaining = byteCount
    while (remaining > 0) {
      // Checks the deadline before each chunk.
      timeout.throwIfReached()
      val head = source.head!!
      // Writes at most the head segment's readable bytes: 10000 bytes over an 8192-byte head go
      // out as 8192, then 1808.
      val toCopy = minOf(remaining, (head.limit - head.pos).toLong()).toInt()
      timeout.enter()
      var throwOnTimeout = false
      try {
        outputStream.write(head.data, head.pos, toCopy)
        throwOnTimeout = true
      } catch (e: IOException) {
        throw if (timeout.exit()) timeout.newTimeoutException(e) else e
      } finally {
        if (timeout.exit() && throwOnTimeout) throw timeout.newTimeoutException(null)
      }
      head.pos += toCopy
      remaining -= toCopy
      source.size -= toCopy
      // An emptied head is unlinked and returned to the pool.
      if (head.pos == head.limit) {
        source.head = head.pop()
        SegmentPool.recycle(head)
      }
    }
  }

  override fun toString() = "sink(${state.socket})"
}
