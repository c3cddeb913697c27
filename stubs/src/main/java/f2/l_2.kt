// Stand-in for the transport library's upload jobs: one over the metrics store (i), one over the
// event store (b) with its scheduler (c).
package f2

class k_2(val i: g2.c_2)

class l_2(val b: g2.d_2, val c: S) { fun interface S { fun a(ctx: Z1.i_2, attempt: Int, force: Boolean) } }
