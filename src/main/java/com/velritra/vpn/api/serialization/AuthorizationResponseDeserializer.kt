/*
 * Turns a reply JSON object into an AuthorizationResponse by reading keys directly and leaving the
 * result, type and shadowsocks values to adapters in the Gson context.
 */
package com.velritra.vpn.api.serialization

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.velritra.vpn.api.model.auth.AuthorizationResponse
import com.velritra.vpn.api.model.auth.ConfigType
import com.velritra.vpn.api.model.auth.ResultType
import com.velritra.vpn.api.model.auth.ShadowsocksConfig
import java.lang.reflect.Type

class AuthorizationResponseDeserializer : JsonDeserializer<AuthorizationResponse> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): AuthorizationResponse {
        // asJsonObject throws if the root element is not a JSON object.
        val json = json.asJsonObject
        val result: ResultType = context.deserialize(json.get("result"), ResultType::class.java)
        val reason = json.get("message")?.asString
        // exp_time and hash have no null check, so a reply missing either of them fails to
        // deserialize.
        val expTime = json.get("exp_time").asLong
        val hash = json.get("hash").asString
        val configType: ConfigType = context.deserialize(json.get("type"), ConfigType::class.java)
        val shadowsocksConfig = json.get("shadowsocks")
            ?.let { context.deserialize<ShadowsocksConfig>(it, ShadowsocksConfig::class.java) }
        // v2ray_ng is not mapped to a type; it is kept as JSON text, or null when the key is
        // absent.
        val v2rayCoreConfigJson = json.get("v2ray_ng")?.asJsonObject?.toString()

        return AuthorizationResponse(
                result, expTime, reason,
                hash, configType, shadowsocksConfig, v2rayCoreConfigJson)
    }
}
