/*
 * Names the two config kinds, mapped from their JSON strings, and picks the activity class that
 * manages each kind of connection.
 */
package com.velritra.vpn.api.model.auth

import com.google.gson.annotations.SerializedName
import com.velritra.vpn.BaseManageConnectionActivity
import com.velritra.vpn.ManageShadowsocksConnectionActivity
import com.velritra.vpn.ManageV2RayNGConnectionActivity

enum class ConfigType {

    @SerializedName("shadowsocks")
    SHADOWSOCKS,
    @SerializedName("v2ray_ng")
    V2RAY_NG;

    fun resolveActivityClass(): Class<out BaseManageConnectionActivity> {
        // The when has no else branch, so any new constant needs its own branch here before this
        // compiles.
        return when (this) {
            SHADOWSOCKS -> ManageShadowsocksConnectionActivity::class.java
            V2RAY_NG -> ManageV2RayNGConnectionActivity::class.java
        }
    }
}
