package app.crash

// A stream session failure reported to the client's failure listener.
open class StreamException : Exception {
    constructor(message: String) : super(message)
    constructor(cause: Throwable) : super(cause)
}
