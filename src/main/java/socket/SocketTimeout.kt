package socket

import okio.AsyncTimeout
import java.io.IOException
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.logging.Level
import java.util.logging.Logger

// Android's Socket can throw this AssertionError when getsockname fails on a closed socket.
internal fun isAndroidGetsocknameError(e: AssertionError) = e.cause != null && e.message?.contains("getsockname failed") == true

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
      if (!isAndroidGetsocknameError(e)) throw e
      logFailure(e)
    }
  }

  private fun logFailure(e: Throwable) =
    Logger.getLogger("okio.Okio").log(Level.WARNING, "Failed to close timed out socket $socket", e)
}
