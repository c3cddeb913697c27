// Stand-in for the crash-report server: accepts POST /api/v1/crash/upload with
// {"data":[{"cid","content"}]}, keeps each report (content decoded from base64) and answers 200,
// or 503 while it is told to refuse.
package launcher

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject

object CrashServer {
    const val URL_PROPERTY = "dranevel.crash_upload_url"
    val received = CopyOnWriteArrayList<Pair<String, String>>()
    @Volatile var refuse = false
    private var url: String? = null

    /** Starts the server once on this machine and points the upload setting at it. */
    @Synchronized
    fun start(): String = url ?: run {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/api/v1/crash/upload") { exchange ->
            val body = exchange.requestBody.readBytes().decodeToString()
            val accepted = !refuse && exchange.requestMethod == "POST"
            if (accepted) {
                val data = JSONObject(body).getJSONArray("data")
                for (i in 0 until data.length()) {
                    val report = data.getJSONObject(i)
                    val content = String(Base64.getDecoder().decode(report.getString("content")))
                    received.add(report.getString("cid") to content)
                    println("crash server: received report ${report.getString("cid")} (${content.length} chars)")
                }
            } else {
                println("crash server: refused a report")
            }
            exchange.sendResponseHeaders(if (accepted) 200 else 503, -1)
            exchange.close()
        }
        server.start()
        "http://127.0.0.1:${server.address.port}/api/v1/crash/upload".also {
            url = it
            System.setProperty(URL_PROPERTY, it)
        }
    }
}
