// Stand-in for a data-encoder library's encoding exception.
package j3

class b_2(m: String) : Exception(m)
