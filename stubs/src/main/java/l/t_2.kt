// Stand-in for an obfuscated view: records the content it receives and consumes it (null left).
package l

class t_2 {
    val got = ArrayList<Any>()
    fun r(payload: Any): Any? { got.add(payload); return null }
}
