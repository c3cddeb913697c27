// Stand-in for an obfuscated media library: the track-selection callback, its segments and entries.
package M0

interface o_2 { fun d(second: Int, indices: m0.S_2, samplesToDrop: IntArray): P2.a0_2 }

class k_2

class h(val a: Int, val b: m0.S_2, val c: Int, val d: k_2, val e: Int)
