// Stand-in for the HTTP library's call: sends the request through HttpURLConnection.
package call

import http.Client
import java.net.HttpURLConnection
import request.HttpRequest

class HttpCall(private val client: Client, private val request: HttpRequest) {
    class Response(val code: Int) {
        val isSuccessful get() = code in 200..299
    }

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
            return Response(connection.responseCode)
        } finally {
            connection.disconnect()
        }
    }
}
