// Stand-in for an obfuscated media library: the time-to-position callback and the seek map it reads.
package R0

interface g_2 { fun f(timeUs: Long): Long }

class t_2(val e: Int, val j: Long)
