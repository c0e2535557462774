// Stand-in for the Shadowsocks library's traffic figures, in bytes per second and bytes.
package com.github.shadowsocks.aidl

data class TrafficStats(
    val txRate: Long = 0L,
    val rxRate: Long = 0L,
    val txTotal: Long = 0L,
    val rxTotal: Long = 0L
)
