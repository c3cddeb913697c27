// Stand-in for an obfuscated library's one-argument callback.
package O3

fun interface d_2 { fun invoke(value: Any?) }
