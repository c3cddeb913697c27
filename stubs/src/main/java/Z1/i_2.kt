// Stand-in for the transport library's transport context (a: backend name).
package Z1

data class i_2(val a: String)
