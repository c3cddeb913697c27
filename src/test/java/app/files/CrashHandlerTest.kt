package app.files

import launcher.CrashServer
import launcher.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class CrashHandlerTest {
    private var previous: Throwable? = null

    init {
        Thread.setDefaultUncaughtExceptionHandler { _, e -> previous = e }
        CrashServer.start()
    }

    private val activity = Host.start().get()
    private val crashDir get() = File(activity.cacheDir, "crash")

    /** An uncaught exception on a thread; returns once the upload has run. */
    private fun crash(): Throwable {
        val exception = IllegalStateException("boom")
        thread { throw exception }.join()
        CrashReporter.instance!!.executor.submit {}.get()
        return exception
    }

    @Test
    fun crashIsLoggedUploadedThenDeletedAndPassedOn() {
        val before = CrashServer.received.size
        val exception = crash()
        assertSame(exception, previous)
        assertEquals(before + 1, CrashServer.received.size)
        val (cid, content) = CrashServer.received.last()
        assertTrue(content.contains("CrashID: $cid\n"))
        assertTrue(content.contains("Error: java.lang.IllegalStateException: boom"))
        assertEquals(0, crashDir.list()!!.size)
    }

    @Test
    fun aRefusedUploadKeepsTheLog() {
        CrashServer.refuse = true
        try {
            crash()
        } finally {
            CrashServer.refuse = false
        }
        val kept = crashDir.listFiles()!!.single()
        assertTrue(kept.name.matches(Regex("crash_\\d{17}\\.log")))
        assertTrue(kept.readText().contains("boom"))
    }
}
