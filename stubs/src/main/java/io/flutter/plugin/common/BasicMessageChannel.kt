// Stand-in for the Flutter embedding's basic message channel: only its reply callback is used.
package io.flutter.plugin.common

class BasicMessageChannel {
    interface Reply<T> {
        fun reply(reply: T)
    }
}
