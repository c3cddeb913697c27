// Stand-in for the generated plugin registrant: no Flutter plugins are bundled here, so there is
// nothing to register with the engine.
package n0

import R3.c_2

object h {
    @JvmStatic
    fun B(engine: c_2) {}
}
