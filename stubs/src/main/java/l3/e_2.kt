// Stand-in for a JSON data-encoder library: its config (object encoders a, value encoders b,
// fallback c, skip nulls d) and the encoder that writes values through android.util.JsonWriter.
package l3

import android.util.JsonWriter
import java.io.Writer

typealias Encoder = (Any, e_2) -> Unit

class d_2(val a: Map<Class<*>, Encoder>, val b: Map<Class<*>, Encoder>, val c: Encoder, val d: Boolean)

class e_2(
    writer: Writer,
    private val objectEncoders: Map<Class<*>, Encoder>,
    private val valueEncoders: Map<Class<*>, Encoder>,
    private val fallback: Encoder,
    private val skipNulls: Boolean,
) {
    val b = JsonWriter(writer)

    fun e(value: Any?): e_2 = apply {
        when (value) {
            null -> b.nullValue()
            is String -> b.value(value)
            is Boolean -> b.value(value)
            is Number -> b.value(value)
            is Iterable<*> -> { b.beginArray(); value.forEach { e(it) }; b.endArray() }
            is Map<*, *> -> { b.beginObject(); value.forEach { (key, item) -> f(key.toString(), item) }; b.endObject() }
            else -> objectEncoders[value.javaClass]?.let { b.beginObject(); it(value, this); b.endObject() }
                ?: (valueEncoders[value.javaClass] ?: fallback)(value, this)
        }
    }

    fun f(name: String, value: Any?): e_2 = apply { if (value != null || !skipNulls) { b.name(name); e(value) } }

    fun g() = b.flush()
}
