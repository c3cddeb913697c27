// Stand-in for the HTTP library's request bodies: text encoded as UTF-8 under a media type.
package httpbody

class Body(val bytes: ByteArray, val mediaType: String)

object BodyFactory {
    fun create(content: String, mediaType: String) = Body(content.toByteArray(), mediaType)
}
