// Stand-in for an obfuscated subtitle extractor: timed cues, an encoded sample, and an output that
// records the samples it queues (c) and writes (w), with its start time j.
package o1

class a_2(val a: List<*>, val b: Long, val c: Long, val d: Long)

class h(val a: Long, val b: ByteArray)

class i_2(var j: Long) {
    val c = ArrayList<h>()
    val w = ArrayList<h>()
    fun f(sample: h) { w.add(sample) }
}
