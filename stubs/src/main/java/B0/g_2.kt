// Stand-in for the transport library's HTTP response: code, redirect URL, next-request wait (ms).
package B0

data class g_2(val a: Int, val b: java.net.URL?, val c: Long)
