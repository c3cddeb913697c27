// Stand-in for an obfuscated media player library: its value types and a listener that records calls.
package m0

class F_2
class S_2(val a: Int)
class A_2
class d_2
class C_2

class J_2 {
    val got = ArrayList<Any?>()
    fun onMediaMetadataChanged(m: A_2) { got.add(m) }
    fun onAudioAttributesChanged(a: d_2) { got.add(a) }
    fun onCues(c: o0.c_2) { got.add(c) }
    fun onCues(c: List<*>) { got.add(c) }
    fun onMetadata(m: C_2) { got.add(m) }
}
