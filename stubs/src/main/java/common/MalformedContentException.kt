// Stand-in for a library parser exception for malformed content.
package common

class MalformedContentException(message: String?, cause: Throwable?) : Exception(message, cause) {
    companion object {
        fun create(message: String?, cause: Throwable?) = MalformedContentException(message, cause)
    }
}
