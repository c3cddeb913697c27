// Stand-in for the transport library's client metrics (window, per-source drops, global, namespace)
// and its drop reason.
package c2

data class a_2(val a: Any?, val b: List<Any?>, val c: Any?, val d: String)

enum class c_2 { MESSAGE_TOO_OLD }
