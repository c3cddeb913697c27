package socket

import okio.Buffer
import okio.Segment
import okio.SegmentPool
import okio.Source
import okio.Timeout
import okio.internal.isAndroidGetsocknameError
import socketstate.SocketState
import java.io.IOException

internal class SocketSource(
  private val state: SocketState,
) : Source {
  private val inputStream = state.socket.getInputStream()
  private val timeout = SocketTimeout(state.socket)

  override fun timeout(): Timeout = timeout

  override fun close() {
    // Socket calls run between enter() and exit(); exit() reports whether the timeout fired.
    timeout.enter()
    var throwOnTimeout = false
    try {
      val flags = state.flags
      val socket = state.socket
      // Retries until this compareAndSet wins, so the read side is closed once even if the sink
      // closes at the same time.
      while (true) {
        val flagsOld = flags.get()
        val flagsNew = flagsOld or 2
        // Bit 2 marks the read side as closed.
        if ((flagsOld and 2) != 0) return
        if (flags.compareAndSet(flagsOld, flagsNew)) {
          when (flagsNew) {
            3 -> {
              // Both sides are closed now.
              socket.close()
            }

            else -> {
              // Nothing to shut down when the socket or its input is already closed.
              if (socket.isClosed || socket.isInputShutdown) return
              try {
                socket.shutdownInput()
              } catch (e: UnsupportedOperationException) {
                // Half-close isn't supported; close the stream instead.
                inputStream.close()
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
      if (timeout.exit() && throwOnTimeout) throw timeout.newTimeoutException(null)
    }
  }

  override fun read(
    sink: Buffer,
    byteCount: Long,
  ): Long {
    timeout.throwIfReached()
    // The tail has room for at least one byte.
    val tail = sink.writableSegment(1)
    // Reads at most byteCount bytes, and no more than still fit into the 8192-byte tail segment.
    val maxToCopy = minOf(byteCount, Segment.SIZE.toLong() - tail.limit).toInt()

    // e.g. a tail with limit 8000 takes at most 192 bytes, even when byteCount is larger.
    val bytesRead =
      try {
        timeout.enter()
        var throwOnTimeout = false
        try {
          val read = inputStream.read(tail.data, tail.limit, maxToCopy)
          throwOnTimeout = true
          read
        } catch (e: IOException) {
          throw if (timeout.exit()) timeout.newTimeoutException(e) else e
        } finally {
          if (timeout.exit() && throwOnTimeout) throw timeout.newTimeoutException(null)
        }
      } catch (e: AssertionError) {
        // Only errors matched by isAndroidGetsocknameError become IOException; other assertion
        // errors propagate unchanged.
        if (e.isAndroidGetsocknameError) throw IOException(e)
        throw e
      }

    // -1 is end of stream; sink's size and limit stay unchanged.
    if (bytesRead == -1) {
      if (tail.pos == tail.limit) {
        // We allocated a tail segment, but didn't end up needing it. Recycle!
        sink.head = tail.pop()
        SegmentPool.recycle(tail)
      }
      return -1L
    }
    // limit and size grow only by the bytes actually read.
    tail.limit += bytesRead
    sink.size += bytesRead
    return bytesRead.toLong()
  }

  override fun toString() = "source(${state.socket})"
}
