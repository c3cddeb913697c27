// Stand-in for an obfuscated media library's renderer parts: records the tracks it is given.
package u0

class a_2

class i_2 { var o: m0.F_2? = null }
