// Stand-in for an obfuscated credentials library listener: holds the callback a result goes to.
package O

class c_2(val callback: (Any?) -> Unit)
