/*
 * Serializable contract for auth replies: the config type and optional payloads.
 */
package com.velritra.vpn.api.model.auth

import java.io.Serializable

interface Certificate : Serializable {
    val type: ConfigType
    val shadowsocks: ShadowsocksConfig?
    val v2rayNg: String?
}
