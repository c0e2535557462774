/*
 * Builds one shared Gson that sends both auth reply types through custom deserializers.
 * ShadowsocksConfig also uses it to turn a profile into JSON.
 */
package com.velritra.vpn.api

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.velritra.vpn.api.model.auth.AuthorizationResponse
import com.velritra.vpn.api.model.auth.RenewResponse
import com.velritra.vpn.api.serialization.AuthorizationResponseDeserializer
import com.velritra.vpn.api.serialization.RenewResponseDeserializer

val gson: Gson = GsonBuilder().apply {
    // Lenient mode lets Gson accept JSON that strict parsing would reject.
    setLenient()

    registerTypeAdapter(AuthorizationResponse::class.java, AuthorizationResponseDeserializer())
    registerTypeAdapter(RenewResponse::class.java, RenewResponseDeserializer())
}.create()
