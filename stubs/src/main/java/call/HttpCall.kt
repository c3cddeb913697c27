// Stand-in for the HTTP library's call: sends the request through HttpURLConnection.
package call

import http.Client
import java.io.Closeable
import java.net.HttpURLConnection
import request.HttpRequest

class HttpCall(private val client: Client, private val request: HttpRequest) {
    /** Holds the connection until it is closed. */
    class Response(val code: Int, private val connection: HttpURLConnection) : Closeable {
        val isSuccessful get() = code in 200..299

        override fun close() = connection.disconnect()
    }

    /**
     * Each call opens a new connection, with no check that the call already ran; the library's
     * call throws when executed twice.
     */
    fun execute(): Response {
        val connection = request.url.openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = client.connectTimeout
            connection.readTimeout = client.readTimeout
            connection.requestMethod = request.method
            request.body?.let { body ->
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", body.mediaType)
                connection.outputStream.use { it.write(body.bytes) }
            }
            return Response(connection.responseCode, connection)
        } catch (e: Exception) {
            connection.disconnect()
            throw e
        }
    }
}
