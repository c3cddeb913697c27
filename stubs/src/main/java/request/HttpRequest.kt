// Stand-in for the HTTP library's request, built from its builder.
package request

import http.RequestBuilder
import java.net.URL

class HttpRequest(builder: RequestBuilder) {
    val url = URL(builder.url)
    val method = builder.method
    val body = builder.body
}
