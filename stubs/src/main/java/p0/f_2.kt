// Stand-in for an obfuscated media library's utilities: consumer and listener-event callbacks, clamp.
package p0

interface f_2 { fun accept(value: Any?) }

interface j_2 { fun invoke(value: Any?) }

object F_2 { fun k(value: Long, min: Long, max: Long) = maxOf(min, minOf(value, max)) }
