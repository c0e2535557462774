// Stand-in for the V2Ray library's config checks: a config is valid when its first outbound names
// a server (settings.vnext or settings.servers, with address and port).
package com.v2ray.ang.util

import com.google.gson.JsonObject
import com.google.gson.JsonParser

object V2rayConfigUtil {
    fun isValidConfig(json: String) = firstOutboundServer(json) != null

    fun firstOutboundServer(json: String): Pair<String, Int>? = try {
        val settings = JsonParser.parseString(json).asJsonObject
            .getAsJsonArray("outbounds")[0].asJsonObject.getAsJsonObject("settings")
        val server = (settings.getAsJsonArray("vnext") ?: settings.getAsJsonArray("servers"))[0] as JsonObject
        server.get("address").asString to server.get("port").asInt
    } catch (e: Exception) {
        null
    }
}
