// Stand-in for the app's API server, a licence server for the pins, which can't be had: it always
// refuses a pin (authorization/set/, credentails/renew/: HTTP 403) and accepts a report
// (report/send/ with the form fields pinword, device_id and hash). It keeps and prints each request.
package apistandin

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder

class ApiServerStandIn(port: Int = 8765) {
    val requests = mutableListOf<Pair<String, Map<String, String>>>()
    private val server = HttpServer.create(InetSocketAddress("localhost", port), 0)

    init {
        server.createContext("/") { exchange ->
            val form = exchange.requestBody.reader().readText().split("&").filter { it.contains("=") }
                .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
            val path = exchange.requestURI.path.trimStart('/')
            synchronized(requests) { requests += path to form }
            println("$path $form")
            val (status, body) = when {
                path == "report/send/" && listOf("pinword", "device_id", "hash").all { it in form } -> 200 to "{}"
                path == "authorization/set/" || path == "credentails/renew/" ->
                    403 to """{"result":"error","message":"pin refused"}"""
                else -> 400 to """{"result":"error","message":"bad request"}"""
            }
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)
}

fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toInt() ?: 8765
    ApiServerStandIn(port).start()
    println("API stand-in on http://localhost:$port/")
}
