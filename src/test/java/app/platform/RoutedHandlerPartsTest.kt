/*
 * Exercises RoutedHandler, which takes an integer selector and a target object and routes each of
 * its callbacks to that target. Every check builds a handler, calls one callback and asserts what
 * the target returned or recorded. The first test runs a local HTTP server to check request
 * bodies, the API key header and how three kinds of answer come back. The second test drives an
 * SQLite-backed event store whose clock the test moves. The third test covers the remaining
 * callbacks, from cue writing to content commits on two SDK levels.
 */
package app.platform

import android.content.ClipDescription
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.ContentInfo
import android.view.View
import android.view.inputmethod.InputContentInfo
import android.widget.TextView
import c2.c_2.MESSAGE_TOO_OLD
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URL
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class RoutedHandlerPartsTest {
    @Test
    fun sendRequestPostsGzippedJsonAndMapsAnswers() {
        val bodies = ArrayList<String>()
        val keys = ArrayList<String?>()
        // Port 0 lets the system choose a free port, which send reads back from srv.address.port.
        val srv = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Records each decompressed body and the API key header, null when absent, so the three
        // requests can be compared afterwards.
        srv.createContext("/") { x ->
            bodies += GZIPInputStream(x.requestBody).reader().readText()
            keys += x.requestHeaders.getFirst("X-Goog-Api-Key")
            // The wait time is sent as the JSON string "1234", and the expected results show it
            // arriving as the number 1234.
            val out = """{"nextRequestWaitMillis":"1234"}""".toByteArray()
            when (x.requestURI.path) {
                "/moved" -> { x.responseHeaders.add("Location", "http://other.test/log"); x.sendResponseHeaders(302, -1) }
                "/plain" -> { x.sendResponseHeaders(200, out.size.toLong()); x.responseBody.write(out) }
                else -> {
                    // A length of 0 makes the JDK server use chunked encoding, since the
                    // compressed size is not known before writing.
                    x.responseHeaders.add("Content-Encoding", "gzip"); x.sendResponseHeaders(200, 0)
                    GZIPOutputStream(x.responseBody).use { it.write(out) }
                }
            }
            x.close()
        }
        srv.start()
        try {
            // The single registered encoder writes the payload's list under the key logRequest;
            // the fallback lambda throws for any other type.
            val cfg = l3.d_2(mapOf(Y1.i_2::class.java to { o, e -> e.f("logRequest", (o as Y1.i_2).a) }), emptyMap(),
                { o, _ -> throw j3.b_2("no encoder for ${o.javaClass}") }, true)
            val h = RoutedHandler(0, X1.b_2(X1.b_2.E(cfg), 5000))
            // The null "skipped" entry is missing from every recorded body, while the null inside
            // events is kept.
            val payload = Y1.i_2(listOf(mapOf("source" to 5, "events" to listOf("a", null), "skipped" to null)))
            fun send(path: String, key: String?) = h.sendRequest(A0.w_2(URL("http://127.0.0.1:${srv.address.port}$path"), payload, key))
            // Both 200 answers, gzip-encoded or plain, give no redirect and a wait of 1234; the
            // 302 gives the Location URL and a wait of 0.
            assertEquals(B0.g_2(200, null, 1234), send("/gz", "k1"))
            assertEquals(B0.g_2(200, null, 1234), send("/plain", null))
            assertEquals(B0.g_2(302, URL("http://other.test/log"), 0), send("/moved", null))
            // The redirected request still carried the same body, so all three bodies match.
            assertEquals(List(3) { """{"logRequest":[{"source":5,"events":["a",null]}]}""" }, bodies)
            // The header is sent only when a key is given.
            assertEquals(listOf("k1", null, null), keys)
        } finally {
            srv.stop(0)
        }
    }

    @Test
    fun eventStoreKinds() {
        // The store reads the clock through this lambda, so reassigning now later moves the
        // store's time.
        var now = 10_000_000L
        val st = g2.i_2(File(RuntimeEnvironment.getApplication().cacheDir, "events.db"), { now }, g2.i_2.Config(3_000_000))
        // With now at 10,000,000 and the configured 3,000,000, three rows (cct at 1 and 6,999,999,
        // fl at 5) are older than 7,000,000, matching the 3 returned below; the row at exactly
        // 7,000,000 is not counted.
        for ((t, ts) in listOf("cct" to 1L, "cct" to 6_999_999L, "fl" to 5L, "cct" to 7_000_000L, "fl" to 9_000_000L))
            st.a().execSQL("INSERT INTO events VALUES (?, ?)", arrayOf(t, ts))
        st.h(4, MESSAGE_TOO_OLD, "cct")
        assertEquals(3, RoutedHandler(16, st).a())
        var m = RoutedHandler(15, st).a() as c2.a_2
        assertEquals(mapOf("cct" to listOf(MESSAGE_TOO_OLD to 6L), "fl" to listOf(MESSAGE_TOO_OLD to 1L)), m.b.associate { it as Pair<*, *> })
        assertEquals(10_000_000L to 10_000_000L, m.a)
        now = 20_000_000L
        // After the clock moves to 20,000,000, this call returns null and the next report is empty
        // with both times at the new clock, so the earlier counts are gone.
        assertEquals(null, RoutedHandler(17, f2.k_2(st)).a())
        m = RoutedHandler(15, st).a() as c2.a_2
        assertEquals(c2.a_2(20_000_000L to 20_000_000L, emptyList(), null, ""), m)
        val sched = ArrayList<Any>()
        // The scheduler lambda records its three arguments; the calls are compared as a set, so
        // their order does not matter.
        RoutedHandler(0, f2.l_2(st) { c, n, f -> sched += Triple(c, n, f) }).a()
        assertEquals(setOf(Triple(Z1.i_2("cct"), 1, false), Triple(Z1.i_2("fl"), 1, false)), sched.toSet())
    }

    @Test
    fun otherCallbacks() {
        val ctx = RuntimeEnvironment.getApplication()
        val got = ArrayList<Any?>()
        // accept: encoded cues queued; written only from the start time (or with none set)
        val out = o1.i_2(5000)
        val h19 = RoutedHandler(19, out)
        // Its time, 4999, is below the start of 5000, so this cue is queued but not written; the
        // next, at exactly 5000, is written.
        h19.accept(o1.a_2(listOf("hi"), 100, 50, 4999))
        h19.accept(o1.a_2(listOf("yo"), 200, 60, 5000))
        out.j = TimeRange.UNSET
        // With the start reset to UNSET, a cue at time 0 is written as well.
        h19.accept(o1.a_2(listOf("x"), 300, 70, 0))
        assertEquals(listOf(100L, 200L, 300L), out.c.map { it.a })
        assertEquals(listOf(out.c[1], out.c[2]), out.w)
        // The written bytes are JSON with the cue list under c and the 60 under d.
        assertEquals("""{"c":["yo"],"d":60}""", String(out.w[0].b))
        val lb = P2.F_2()
        val cue = o1.a_2(emptyList<Any>(), 0, 0, 0)
        RoutedHandler(0, lb).accept(cue)
        assertEquals(listOf(cue), lb.a)
        // b, d, f
        assertTrue(RoutedHandler(0, arrayOf(Uri::class.java, TextView::class.java)).b(TextView(ctx)))
        assertFalse(RoutedHandler(0, arrayOf(TextView::class.java)).b(View(ctx)))
        assertFalse(RoutedHandler(0, arrayOf<Class<*>>()).b(View(ctx)))
        val seg = M0.k_2()
        // The result has three entries that take 4, 5 and 6 in order with indices 0 to 2, all
        // pointing at seg; the fourth value, 9, is left out.
        val list = RoutedHandler(0, seg).d(7, m0.S_2(3), intArrayOf(4, 5, 6, 9))
        assertEquals(listOf(Triple(0, 4, seg), Triple(1, 5, seg), Triple(2, 6, seg)), list.map { Triple((it as M0.h).c, it.e, it.d) })
        val seek = RoutedHandler(0, R0.t_2(44100, 100000))
        // 500,000 × 44,100 / 1,000,000 = 22,050; a larger input stops at 99,999, one below
        // 100,000, and a negative one at 0.
        assertEquals(listOf(22050L, 99999L, 0L), listOf(500_000L, 5_000_000L, -1_000_000L).map { seek.f(it) })
        // c
        RoutedHandler(4, O.c_2 { got += "4$it" }).c(1)
        RoutedHandler(5, O.d_2 { got += "5$it" }).c(2)
        RoutedHandler(6, O3.d_2 { got += "6$it" }).c(3)
        RoutedHandler(8, O3.d_2 { got += "8$it" }).c(4)
        RoutedHandler(9, T.a_2 { got += "T$it" }).c(5)
        assertEquals(listOf("41", "52", "63", "84", "T5"), got)
        // invoke
        val lis = m0.J_2()
        val md = m0.A_2(); val aa = m0.d_2(); val cg = o0.c_2(); val md2 = m0.A_2(); val meta = m0.C_2(); val cues = listOf<Nothing>()
        // Selectors 22 to 27 each hand their target to the listener in order; for 25 the listener
        // receives the inner md2 rather than its wrapper.
        listOf(22 to md, 23 to aa, 24 to cg, 25 to t0.v_2(t0.v_2.P(md2)), 26 to meta, 27 to cues).forEach { (k, t) -> RoutedHandler(k, t).invoke(lis) }
        assertEquals(listOf(md, aa, cg, md2, meta, cues), lis.got)
        val tracks = m0.F_2(); val r = u0.i_2()
        RoutedHandler(u0.a_2(), tracks).invoke(r)
        assertSame(tracks, r.o)
        // reply
        got.clear()
        // A handled value of true gives true; the string "no" and a null object both give false.
        val rh = RoutedHandler(0, RoutedHandler(0, K0.d_2 { got += it }))
        listOf(JSONObject("""{"handled":true}"""), JSONObject("""{"handled":"no"}"""), null).forEach { rh.reply(it) }
        assertEquals(listOf(true, false, false), got)
        // commitContent
        val info = InputContentInfo(Uri.parse("content://p/img"), ClipDescription("img", arrayOf("image/png")), Uri.parse("https://l/i"))
        val view = l.t_2()
        val ch = RoutedHandler(0, view)
        val extras = Bundle().apply { putString("k", "v") }
        // On the default SDK level, flag 1 produces a ContentInfo carrying the clip URI, source 2,
        // the link URI and a copy of the extras that also holds the InputContentInfo under the
        // androidx key, while the caller's bundle does not gain that key.
        assertTrue(ch.commitContent(n2.i_2(H.h(info)), 1, extras))
        val ci = view.got[0] as ContentInfo
        assertEquals(listOf(Uri.parse("content://p/img"), 2, Uri.parse("https://l/i"), "v", info, false),
            listOf(ci.clip.getItemAt(0).uri, ci.source, ci.linkUri, ci.extras!!.getString("k"),
                ci.extras!!.getParcelable<InputContentInfo>("androidx.core.view.extra.INPUT_CONTENT_INFO"), extras.containsKey("androidx.core.view.extra.INPUT_CONTENT_INFO")))
        // When e throws SecurityException, commitContent returns false and the view receives
        // nothing.
        assertFalse(ch.commitContent(n2.i_2(object : H.h(info) { override fun e() { throw SecurityException() } }), 1, null))
        // SDK_INT is a static field, so it is set back to 35 in finally for the code that runs
        // after.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 30)
        try {
            assertTrue(ch.commitContent(n2.i_2(H.h(info)), 0, extras))
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        }
        val old = view.got[1] as F.d_2
        // On SDK 30 the view receives a different object holding the same extras, and a size of 2
        // shows the failed commit above added no entry.
        assertEquals(listOf(2, Uri.parse("content://p/img"), Uri.parse("https://l/i"), extras, 2),
            listOf(old.q, old.p!!.getItemAt(0).uri, old.linkUri, old.bundle, view.got.size))
    }
}
