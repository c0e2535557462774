/*
 * Has the same shape as AuthorizationResponse but without exp_time. isExpired likewise holds only
 * for an error result whose message is exactly "expired".
 */
package com.velritra.vpn.api.model.auth

import com.google.gson.annotations.SerializedName

data class RenewResponse(
    private val result: ResultType,
    private val message: String?,
    val hash: String,
    override val type: ConfigType,
    override val shadowsocks: ShadowsocksConfig?,
    @SerializedName("v2ray_ng")
    override val v2rayNg: String?
) : Certificate {
    val isExpired: Boolean
        get() = result == ResultType.error && message == "expired"
}
