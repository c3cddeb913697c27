// Stand-in for an obfuscated library's result listener.
package c4

interface c_2 { fun c(result: Any?) }
