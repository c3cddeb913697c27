// Stand-in for a JSON data-encoder library: its config (object encoders a, value encoders b,
// fallback c, skip nulls d) and the encoder that writes values through android.util.JsonWriter.
package l3

import android.util.JsonWriter
import java.io.Writer

typealias Enc = (Any, e_2) -> Unit

class d_2(val a: Map<Class<*>, Enc>, val b: Map<Class<*>, Enc>, val c: Enc, val d: Boolean)

class e_2(w: Writer, private val o: Map<Class<*>, Enc>, private val v: Map<Class<*>, Enc>, private val fb: Enc, private val n: Boolean) {
    val b = JsonWriter(w)

    fun e(x: Any?): e_2 = apply {
        when (x) {
            null -> b.nullValue()
            is String -> b.value(x)
            is Boolean -> b.value(x)
            is Number -> b.value(x)
            is Iterable<*> -> { b.beginArray(); x.forEach { e(it) }; b.endArray() }
            is Map<*, *> -> { b.beginObject(); x.forEach { (k, y) -> f(k.toString(), y) }; b.endObject() }
            else -> o[x.javaClass]?.let { b.beginObject(); it(x, this); b.endObject() } ?: (v[x.javaClass] ?: fb)(x, this)
        }
    }

    fun f(k: String, x: Any?): e_2 = apply { if (x != null || !n) { b.name(k); e(x) } }

    fun g() = b.flush()
}
