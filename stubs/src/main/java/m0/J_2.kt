// Stand-in for an obfuscated media player library: its value types and a listener that records calls.
package m0

class F_2
class S_2(val a: Int)
class A_2
class d_2
class C_2

class J_2 {
    val got = ArrayList<Any?>()
    fun onMediaMetadataChanged(metadata: A_2) { got.add(metadata) }
    fun onAudioAttributesChanged(attributes: d_2) { got.add(attributes) }
    fun onCues(cues: o0.c_2) { got.add(cues) }
    fun onCues(cues: List<*>) { got.add(cues) }
    fun onMetadata(metadata: C_2) { got.add(metadata) }
}
