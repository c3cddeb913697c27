// Stand-in for an obfuscated key-event library's "handled" callback.
package K0

fun interface d_2 { fun c(handled: Boolean) }
