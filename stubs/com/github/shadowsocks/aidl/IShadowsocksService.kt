// Stand-in for the Shadowsocks library's service interface: the tunnel state as an ordinal of
// BaseService.State.
package com.github.shadowsocks.aidl

interface IShadowsocksService {
    val state: Int
}
