/*
 * Robolectric tests that drive CrashTaskRunnable branch by branch. Each case builds the runnable
 * from a target, an integer code and a parameter, runs it directly, and checks what reached the
 * target. Callback output collects in the shared got list in call order, so many asserts compare
 * whole sequences. The codes cover URI loading, a latch-guarded nested task, period building,
 * value and event passing, credential callbacks, player events, static helpers, back dispatch and
 * job finishing.
 */
package app.crash

import analytics.*
import android.app.job.JobParameters
import android.net.Uri
import androidx.window.embedding.ExtensionEmbeddingBackend.SplitListenerWrapper
import androidx.window.layout.WindowLayoutInfo
import androidx.window.layout.adapter.sidecar.SidecarWindowBackend.WindowLayoutChangeCallbackWrapper
import backnav.*
import com.fluttercandies.flutter_image_compress.core.CompressListHandler
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import common.*
import controller.CredentialController
import credentialerrors.*
import credentials.*
import dev.fluttercommunity.plus.connectivity.ConnectivityBroadcastReceiver
import events.SourceEvent
import exec.*
import handler.CredentialHandler
import ids.MediaKey
import kotlin.concurrent.thread
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import player.*
import source.*
import util.ValueConsumer
import video.*
import java.io.File
import java.io.FileNotFoundException
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class CrashTaskRunnableBranchesTest {
    private fun run(target: Any?, code: Int, param: Any?) = CrashTaskRunnable(target, code, param).run()
    private val got = mutableListOf<Any?>()

    @Test fun loadsUriAfterClearingBusy() {
        val file = File.createTempFile("load", ".txt").apply { writeText("hi") }
        val handler = UriRequestHandler(RuntimeEnvironment.getApplication())
        run(handler, 0, Uri.fromFile(file))
        assertEquals("hi", String(handler.content!!))
        file.delete()
        handler.busy = true
        // After the file is deleted, the load throws FileNotFoundException, and busy must still be
        // cleared, so the flag is reset even when loading fails.
        assertThrows(FileNotFoundException::class.java) { run(handler, 0, Uri.fromFile(file)) }
        assertFalse(handler.busy)
    }

    @Test fun nestedTaskRunsUnderGuardAfterLatch() {
        val task = GuardedTask(CountDownLatch(1), GuardedTask.Guard())
        // The nested runnable records whether it runs while holding the guard's lock with released
        // already set.
        val nested = CrashTaskRunnable(ValueConsumer<Any?> { got.add(Thread.holdsLock(task.guard.lock) && task.guard.released) }, 5, null)
        val t = thread { run(task, 1, nested) }
        // Gives the thread time to block on the latch; released must still be false before
        // countDown.
        Thread.sleep(100)
        assertFalse(task.guard.released)
        task.signal.countDown()
        t.join()
        assertEquals(listOf(true), got)
    }

    @Test fun buildsPeriodFromConfigAtZero() {
        val source = PeriodSource("cfg")
        val key = MediaKey()
        run(source, 2, key)
        // Code 2 must yield a Period made of the key, the source's config and position 0.
        assertEquals(PeriodSource.Period(key, "cfg", 0), source.periodHolder.get())
    }

    @Test fun passesValueAndEvent_reorderingConstructor() {
        val event = SourceEvent()
        // This constructor takes the value first and the code last; the third argument never
        // reaches the callback.
        CrashTaskRunnable(ValueConsumer<Any?> { got.add(it) }, "v", "dropped", 5).run()
        run(SourceEventTarget { got.add(it) }, 6, event)
        assertEquals(listOf("v", event), got)
    }

    @Test fun credentialBranchesReachTheCallback() {
        val results = mutableListOf<CredentialResult>()
        val cb = object : ResultCallback {
            override fun onError(error: Any?) { got.add(error) }
            override fun onResult(result: CredentialResult) { results.add(result) }
        }
        val (ex, res, err, fail) = listOf(Exception(), CredentialResult(), CredentialError(), CredentialFailure())
        val ref = kotlin.jvm.internal.p().apply { g = "g" }
        val ctl = CredentialController(cb)
        val h = CredentialHandler(cb)
        listOf(Triple(cb, 7, ex), Triple(cb, 8, ref), Triple(cb, 9, null), Triple(cb, 10, res), Triple(ctl, 16, err),
            Triple(ctl, 17, res), Triple(ctl, 18, ref), Triple(h, 19, err), Triple(h, 20, ref), Triple(h, 21, res),
            Triple(h, 22, fail)).forEach { (t, c, v) -> run(t, c, v) }
        // Error-side values arrive in order, with the string from ref wherever codes 8, 18 and 20
        // pass it; codes 10, 17 and 21 send their result to onResult instead.
        assertEquals(listOf(ex, "g", null, err, "g", err, "g", fail), got)
        assertEquals(listOf(res, res, res), results)
    }

    @Test fun playerBranchesStoreThenSend() {
        lateinit var core: PlayerCore
        // Each analytics entry captures core.videoFormat at call time, so the asserts show that
        // code 14 stores the format before sending and code 15 sends before clearing it.
        val analytics = Analytics { t, code, e -> got.add(listOf(t, code, e, core.videoFormat)) }
        core = PlayerCore({ got.add(it) }, { code, e -> got.add(listOf(code, e, core.videoSize)) }, analytics)
        val period = PeriodId().also { analytics.periodQueue.playingPeriod = it }
        val relay = RenderEventRelay(RenderEventRelay.Listener(core))
        val (size, update, format, counters) = listOf(FrameSize(), PlayerUpdate(), TrackFormat(), DecoderCounters())
        run(CallbackHolder(VideoRenderer { got.add(it) }, 0, null), 11, size)
        run(relay, 12, update)
        run(relay, 13, size)
        run(relay, 14, format)
        run(relay, 15, counters)
        // The first two entries are the raw size and update; the rest are the three lists from
        // codes 13, 14 and 15.
        val (sized, indexed, disabled) = got.drop(2).map { it as List<*> }
        assertEquals(listOf(size, update), got.take(2))
        assertEquals(listOf(25, size, size), listOf(sized[0], (sized[1] as VideoSizeEvent).size, sized[2]))
        assertEquals(listOf(1017, 17, format), listOf(indexed[1], (indexed[2] as IndexedEvent).index, indexed[3]))
        val event = disabled[2] as DisabledEvent
        // The disabled event carries the counters and an event time for the period set as playing
        // on the analytics queue.
        assertEquals(listOf(1020, counters, disabled[0], period, format), listOf(disabled[1], event.counters, event.eventTime, (disabled[0] as EventTime).period, disabled[3]))
        assertNull(core.videoFormat)
    }

    @Test fun staticHelpersHandOnTheirValues() {
        val ctx = RuntimeEnvironment.getApplication()
        val (splits, types) = listOf(arrayListOf("split"), listOf("wifi"))
        val layout = WindowLayoutInfo()
        run(CompressListHandler { got.add(it) }, 23, ctx)
        run(SplitListenerWrapper { got.add(it) }, 24, splits)
        run(WindowLayoutChangeCallbackWrapper { got.add(it) }, 25, layout)
        run(ConnectivityBroadcastReceiver { got.add(it) }, 28, types)
        // Codes 23, 24, 25 and 28 each pass their parameter unchanged to the wrapped listener.
        assertEquals(listOf(ctx, splits, layout, types), got)
    }

    @Test fun backCallbackRunsOnTheDispatchersExecutor() {
        val queued = mutableListOf<Runnable>()
        val dispatcher = BackDispatcher { queued.add(it) }
        run(dispatcher, 26, BackCallback { got.add(it) })
        // Code 26 only queues work on the dispatcher's executor; the callback, which receives the
        // dispatcher, runs when the queued runnable runs.
        assertTrue(got.isEmpty())
        queued.single().run()
        assertEquals(listOf(dispatcher), got)
    }

    @Test fun otherCodesFinishTheJobWithoutReschedule() {
        val service = JobInfoSchedulerService()
        // A job service given code 29 must end up finished and must not ask to be rescheduled.
        run(service, 29, JobParameters(null, null, 1, null, null, null, 0, false, false, false, null, null, null))
        assertTrue(shadowOf(service).isJobFinished)
        assertFalse(shadowOf(service).isRescheduleNeeded)
    }
}
