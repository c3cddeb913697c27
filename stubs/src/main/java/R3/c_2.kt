// Stand-in for the Flutter engine: its Dart executor (c) holds the messenger (e) that carries the
// channels' calls to the Dart side.
package R3

import io.flutter.plugin.common.BinaryMessenger

class c_2 {
    @JvmField val c = Executor()

    class Executor {
        @JvmField val e = BinaryMessenger()
    }
}
