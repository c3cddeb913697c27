// Stand-in for the HTTP library's timeout helper: the default timeout, in milliseconds.
package httputil

object Timeouts {
    fun checkedDefault() = 10_000
}
