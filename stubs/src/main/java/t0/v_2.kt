// Stand-in for an obfuscated media player's event holder: the player (a) and its metadata (R).
package t0

class v_2(val a: P) { class P(val R: m0.A_2) }
