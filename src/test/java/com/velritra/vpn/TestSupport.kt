/*
 * Helpers shared by the Robolectric tests: a polling wait on the paused main looper, a local HTTP
 * server with per-path answers, fixed JSON for configs and for an expired answer, a port that
 * refuses connections, a reader for authorization answers, and a way to grant the VPN permission
 * request.
 */
package com.velritra.vpn

import android.app.Activity
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import com.velritra.vpn.api.gson
import com.velritra.vpn.api.model.auth.AuthorizationResponse
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.Collections
import org.robolectric.Shadows.shadowOf

/**
 * Runs the paused main looper until the condition holds, giving background work time to finish.
 */
fun idleUntil(condition: () -> Boolean) {
    // Gives up after 15 seconds with an IllegalStateException reading timed out.
    val end = System.currentTimeMillis() + 15_000
    while (true) {
        // Idles before each check, so work posted from background threads runs on the main looper.
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        // Sleeps 20 ms between rounds, so background threads can make progress.
        Thread.sleep(20)
    }
}

/**
 * A server of the test's own on the API's address (R.string.baseUrl), answering each path through
 * [answer] and keeping the paths it was asked for.
 */
class TestServer(answer: (path: String) -> Pair<Int, String>) : AutoCloseable {
    /**
     * Synchronized, because the server's handler thread appends while the test thread reads.
     */
    val paths: MutableList<String> = Collections.synchronizedList(mutableListOf())
    /**
     * Fixed port 8765 on localhost, so only one TestServer can run at a time, and close() must
     * free the port for the next one.
     */
    private val server = HttpServer.create(InetSocketAddress("localhost", 8765), 0).apply {
        createContext("/") { exchange ->
            paths += exchange.requestURI.path
            val (status, body) = answer(exchange.requestURI.path)
            val bytes = body.toByteArray()
            // For HttpExchange a length of 0 means chunked encoding, so an empty body goes out as
            // a chunked body with no data.
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }

    /**
     * stop(0) closes at once, without waiting for open exchanges.
     */
    override fun close() = server.stop(0)
}

/**
 * Status and all other fields are ordinary; what the app reads as expired is result error with the
 * message expired.
 */
const val EXPIRED_ANSWER = """{"result":"error","message":"expired","exp_time":0,"hash":"","type":"shadowsocks"}"""

/**
 * A port on this machine that refuses TCP connections.
 */
fun closedPort() = ServerSocket(0, 1, InetAddress.getByName("localhost")).use { it.localPort }

/**
 * A full Shadowsocks config on localhost in which only the port varies; the line breaks inside the
 * string are JSON whitespace.
 */
fun shadowsocksJson(port: Int) = """{"server":"localhost","server_port":$port,"password":"pw","method":"aes-256-gcm",
    "plugin":"","plugin_opts":"","remarks":"r","route":"all","remote_dns":"dns.google","ipv6":false,"metered":false,
    "proxy_apps":{"enabled":false},"udpdns":false}"""

/**
 * A minimal vmess outbound to localhost on the given port.
 */
fun v2rayJson(port: Int) = """{"outbounds":[{"protocol":"vmess","settings":{"vnext":[{"address":"localhost","port":$port}]}}]}"""

/**
 * An authorization answer of the given type, read with the app's gson, for screens that start
 * behind the licence check.
 */
fun certificate(type: String, config: String): AuthorizationResponse = gson.fromJson(
    """{"result":"success","exp_time":0,"hash":"h","type":"$type","$type":$config}""", AuthorizationResponse::class.java)

/**
 * The user grants the VPN permission that the screen asked for.
 */
fun grantVpn(activity: Activity) {
    val shadow = shadowOf(activity)
    // Answers the permission activity that the screen started for a result; it throws if the
    // screen started none.
    shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
}
