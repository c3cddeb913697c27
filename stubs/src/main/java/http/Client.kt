// Stand-in for the bundled HTTP client library: a client configured through its builder, and a
// request builder. The calls go out through HttpURLConnection (see call.HttpCall).
package http

import httpbody.Body

class ClientBuilder {
    var connectTimeout = 0
    var writeTimeout = 0
    var readTimeout = 0
}

class Client(builder: ClientBuilder) {
    val connectTimeout = builder.connectTimeout
    val readTimeout = builder.readTimeout
}

class RequestBuilder {
    var url: String? = null
    var method = "GET"
    var body: Body? = null

    fun url(url: String) = apply { this.url = url }

    fun method(method: String, body: Body?) = apply {
        this.method = method
        this.body = body
    }
}
