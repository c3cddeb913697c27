// Stand-in for the transport library's backend: its data encoder (config in p) and read timeout g.
package X1

class b_2(val a_4: E, val g: Int) { class E(val p: Any) }
