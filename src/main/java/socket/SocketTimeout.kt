/*
 * Turns an okio timeout into a socket close plus a SocketTimeoutException that carries the
 * original cause when one is given.
 */
package socket

import okio.AsyncTimeout
import okio.internal.isAndroidGetsocknameError
import java.io.IOException
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.logging.Level
import java.util.logging.Logger

// Closes the socket when the timeout fires, which ends any blocked read or write on it.
internal class SocketTimeout(private val socket: Socket) : AsyncTimeout() {
  public override fun newTimeoutException(cause: IOException?): IOException =
    SocketTimeoutException("timeout").apply { if (cause != null) initCause(cause) }

  override fun timedOut() {
    try {
      socket.close()
    } catch (e: Exception) {
      logFailure(e)
    } catch (e: AssertionError) {
      // Only the known Android getsockname AssertionError is logged and swallowed; any other
      // assertion failure propagates out of timedOut.
      if (!e.isAndroidGetsocknameError) throw e
      logFailure(e)
    }
  }

  private fun logFailure(e: Throwable) =
    Logger.getLogger("okio.Okio").log(Level.WARNING, "Failed to close timed out socket $socket", e)
}
