package app.platform

import app.crash.CrashTaskRunnable
import java.io.OutputStream
import java.util.concurrent.Executor
import java.util.concurrent.Executors

// The byte stream to the server. Each message's lines leave joined by CRLF, as one write on the
// executor (by default a writer thread of its own), through CrashTaskRunnable branch 4.
class StreamSender(val stream: OutputStream, private val executor: Executor = Executors.newSingleThreadExecutor { Thread(it).apply { isDaemon = true } }) {
    fun send(lines: List<String>) = executor.execute(CrashTaskRunnable(this, 4, lines.joinToString(MessageUtil.lineSeparator).toByteArray()))
}
