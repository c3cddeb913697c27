// Stand-in for androidx.window's embedding backend: its split listener wrapper, whose R8 lambda
// `a` hands the split list to the wrapped callback.
package androidx.window.embedding

class ExtensionEmbeddingBackend {
    class SplitListenerWrapper(private val callback: (List<*>) -> Unit) {
        companion object {
            @JvmStatic
            fun a(wrapper: SplitListenerWrapper, splits: List<*>) = wrapper.callback(splits)
        }
    }
}
