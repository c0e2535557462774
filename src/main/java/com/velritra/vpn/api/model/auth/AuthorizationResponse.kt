/*
 * Authorization reply used as a Certificate that also carries an expiry time and a hash. Its
 * result and message fields are private and only feed isExpired.
 */
package com.velritra.vpn.api.model.auth

import com.google.gson.annotations.SerializedName

data class AuthorizationResponse(
    private val result: ResultType,
    @SerializedName("exp_time")
    val expTime: Long,
    private val message: String?,
    val hash: String,
    override val type: ConfigType,
    override val shadowsocks: ShadowsocksConfig?,
    @SerializedName("v2ray_ng")
    override val v2rayNg: String?
) : Certificate {
    /**
     * True only for an error result whose message is exactly "expired". Any other error gives
     * false.
     */
    val isExpired: Boolean
        get() = result == ResultType.error && message == "expired"
}
