/*
 * Robolectric tests that an uncaught exception on a background thread is written as a log under
 * the cache's crash directory, uploaded to the local CrashServer, deleted once the upload is
 * accepted, and handed on to the handler that was the default before the app started. The init
 * block clears the reporter and installs a recording default handler before the activity is
 * created. Every test then crashes a thread through crash(), which returns only after the
 * reporter's executor has drained. The tests check the server's received list, the crash directory
 * and the recorded exceptions.
 */
package app.files

import launcher.CrashServer
import launcher.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class CrashHandlerTest {
    /**
     * Exceptions reaching the pre-app default handler; each test compares it to a one-element
     * list, so a crash passed on twice, or not at all, fails.
     */
    private val previous = mutableListOf<Throwable>()

    /**
     * Kotlin runs initializers in declaration order, so this block runs before Host.start below
     * and the handler and server exist when the activity sets up crash reporting.
     */
    init {
        // A fresh process: no reporter yet, and a default handler from before the app.
        CrashReporter.instance = null
        Thread.setDefaultUncaughtExceptionHandler { _, e -> previous.add(e) }
        CrashServer.start()
    }

    private val controller = Host.start()
    private val activity = controller.get()
    private val crashDir get() = File(activity.cacheDir, "crash")

    /** An uncaught exception on a thread; returns once the upload has run. */
    private fun crash(): Throwable {
        val exception = IllegalStateException("boom")
        // join returns after the thread has died, by which point its uncaught-exception handler
        // has finished.
        thread { throw exception }.join()
        // Waiting on an empty task submitted to the reporter's executor holds the caller until the
        // upload task queued ahead of it is done.
        CrashReporter.instance!!.executor.submit {}.get()
        return exception
    }

    @Test
    fun crashIsLoggedUploadedThenDeletedAndPassedOn() {
        val before = CrashServer.received.size
        val exception = crash()
        assertEquals(listOf(exception), previous)
        assertEquals(before + 1, CrashServer.received.size)
        // Each received entry is a crash ID paired with the log text, and the log must carry that
        // same ID.
        val (cid, content) = CrashServer.received.last()
        assertTrue(content.contains("CrashID: $cid\n"))
        assertTrue(content.contains("Error: java.lang.IllegalStateException: boom"))
        // An empty directory shows the log was removed after the accepted upload.
        assertEquals(0, crashDir.list()!!.size)
    }

    @Test
    fun aCrashAfterTheActivityIsCreatedAgainIsReportedAndPassedOnOnce() {
        // A second activity is created after the first is destroyed; the single report and single
        // pass-on show that re-creation does not stack another handler.
        controller.pause().stop().destroy()
        Host.start()
        val before = CrashServer.received.size
        val exception = crash()
        assertEquals(listOf(exception), previous)
        assertEquals(before + 1, CrashServer.received.size)
    }

    @Test
    fun aRefusedUploadKeepsTheLog() {
        // CrashServer is shared static state, so refuse is reset in finally even if crash()
        // throws.
        CrashServer.refuse = true
        try {
            crash()
        } finally {
            CrashServer.refuse = false
        }
        val kept = crashDir.listFiles()!!.single()
        // The kept log is named crash_ followed by exactly 17 digits.
        assertTrue(kept.name.matches(Regex("crash_\\d{17}\\.log")))
        assertTrue(kept.readText().contains("boom"))
    }
}
