// Stand-in for the Shadowsocks library's service states; the service sends a state as its ordinal.
package com.github.shadowsocks.bg

object BaseService {
    enum class State(val canStop: Boolean = false) {
        ShadowsocksIdle,
        ShadowsocksConnecting(true),
        ShadowsocksConnected(true),
        ShadowsocksStopping,
        ShadowsocksStopped,
    }
}
