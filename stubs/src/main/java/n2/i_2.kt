// Stand-in for an obfuscated input-connection wrapper: holds the IME content (p).
package n2

class i_2(val p: Any)
