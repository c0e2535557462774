/*
 * Decodes a renewal reply into a RenewResponse with the same key handling as the authorization
 * decoder, except that there is no exp_time field.
 */
package com.velritra.vpn.api.serialization

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.velritra.vpn.api.model.auth.ConfigType
import com.velritra.vpn.api.model.auth.RenewResponse
import com.velritra.vpn.api.model.auth.ResultType
import com.velritra.vpn.api.model.auth.ShadowsocksConfig
import java.lang.reflect.Type

class RenewResponseDeserializer : JsonDeserializer<RenewResponse> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): RenewResponse {
        val json = json.asJsonObject
        val result: ResultType = context.deserialize(json.get("result"), ResultType::class.java)
        val reason = json.get("message")?.asString
        // hash is required, and a missing key makes asString fail; message, shadowsocks and
        // v2ray_ng may be absent and then become null.
        val hash = json.get("hash").asString
        val configType: ConfigType = context.deserialize(json.get("type"), ConfigType::class.java)
        val shadowsocksConfig = json.get("shadowsocks")
            ?.let { context.deserialize<ShadowsocksConfig>(it, ShadowsocksConfig::class.java) }
        // The v2ray_ng object stays as unparsed JSON text.
        val v2rayCoreConfigJson = json.get("v2ray_ng")?.asJsonObject?.toString()
        return RenewResponse(result, reason, hash, configType, shadowsocksConfig, v2rayCoreConfigJson)
    }
}
