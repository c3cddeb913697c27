// Stand-in for the Flutter embedding's binary messenger: carries method calls between the
// platform's channels and the Dart side (here a launcher or a test), without a codec.
package io.flutter.plugin.common

open class BinaryMessenger {
    val handlers = HashMap<String, MethodChannel.MethodCallHandler>()

    /** Every call the platform made on a channel, in order: (channel, call). */
    val sent = ArrayList<Pair<String, MethodCall>>()

    /** Told of each call the platform makes, as the Dart side would be. */
    var listener: (String, MethodCall) -> Unit = { _, _ -> }

    fun setMessageHandler(channel: String, handler: MethodChannel.MethodCallHandler?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }

    fun send(channel: String, call: MethodCall) {
        sent.add(channel to call)
        listener(channel, call)
    }

    /** A call from the Dart side: reaches the channel's handler, or is not implemented. */
    fun call(channel: String, call: MethodCall, result: MethodChannel.Result) {
        handlers[channel]?.onMethodCall(call, result) ?: result.notImplemented()
    }
}
