// Stand-in for the image-compress plugin's list handler: its R8 lambda `c` hands the context to
// the handler's work.
package com.fluttercandies.flutter_image_compress.core

import android.content.Context

class CompressListHandler(private val handle: (Context) -> Unit) {
    companion object {
        @JvmStatic
        fun c(handler: CompressListHandler, context: Context) = handler.handle(context)
    }
}
