// Stand-in for an obfuscated library's one-argument callback.
package T

fun interface a_2 { fun invoke(value: Any?) }
