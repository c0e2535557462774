/*
 * Holds one Shadowsocks server profile read from JSON and moves it two ways: into the Shadowsocks
 * profile database, and between Android components as a Parcel. writeToParcel and CREATOR must
 * handle the same fields with the same types in the same order, because a Parcel stores no field
 * names. Booleans travel as ints, and the nullable udpFallback is preceded by a presence flag.
 */
package com.velritra.vpn.api.model.auth

import android.os.Parcel
import android.os.Parcelable

import com.github.shadowsocks.database.ProfileManager
import com.google.gson.annotations.SerializedName
import com.velritra.vpn.api.gson

import java.io.ByteArrayInputStream
import java.io.Serializable

data class ShadowsocksConfig(
    private val server: String,
    @SerializedName("server_port") private val serverPort: Int,
    private val password: String,
    private val method: String,
    private val plugin: String,
    private val plugin_opts: String,
    private val remarks: String,
    private val route: String,
    @SerializedName("remote_dns") private val remoteDns: String,
    private val ipv6: Boolean,
    private val metered: Boolean,
    @SerializedName("proxy_apps") private val proxyApps: ProxyApps,
    private val udpdns: Boolean,
    @SerializedName("udp_fallback") private val udpFallback: ShadowsocksUdpFallbackConfig?
) : Parcelable, Serializable {

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Calls ProfileManager.clear before importing anything. Then it serializes a copy with remarks
     * replaced by appName through the shared gson and passes it as a one-element stream sequence.
     * The receiver object itself stays unchanged.
     */
    fun writeProfileToDB(appName: String) {
        ProfileManager.clear()
        ProfileManager.createProfilesFromJson(
            sequenceOf(
                ByteArrayInputStream(
                    gson.toJson(copy(remarks = appName)).toByteArray()
                )
            ), true
        )
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(server)
        parcel.writeInt(serverPort)
        parcel.writeString(password)
        parcel.writeString(method)
        parcel.writeString(plugin)
        parcel.writeString(plugin_opts)
        parcel.writeString(remarks)
        parcel.writeString(route)
        parcel.writeString(remoteDns)
        // Each boolean is written as 1 or 0. createFromParcel treats any nonzero value as true.
        parcel.writeInt(if (ipv6) 1 else 0)
        parcel.writeInt(if (metered) 1 else 0)
        // ProxyApps is written inline here and read back through its own CREATOR at the same
        // position.
        proxyApps.writeToParcel(parcel, 0)
        parcel.writeInt(if (udpdns) 1 else 0)
        // A presence int comes first: 1 followed by the fallback's own fields, or 0 alone. A null
        // fallback therefore writes just 0 and reads back as null.
        if (udpFallback != null) {
            parcel.writeInt(1)
            udpFallback.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<ShadowsocksConfig> {
        override fun createFromParcel(parcel: Parcel): ShadowsocksConfig {
            // Reads in exactly the order writeToParcel writes. Each !! throws NullPointerException
            // if that string slot holds null.
            return ShadowsocksConfig(
                server = parcel.readString()!!,
                serverPort = parcel.readInt(),
                password = parcel.readString()!!,
                method = parcel.readString()!!,
                plugin = parcel.readString()!!,
                plugin_opts = parcel.readString()!!,
                remarks = parcel.readString()!!,
                route = parcel.readString()!!,
                remoteDns = parcel.readString()!!,
                ipv6 = parcel.readInt() != 0,
                metered = parcel.readInt() != 0,
                proxyApps = ProxyApps.CREATOR.createFromParcel(parcel),
                udpdns = parcel.readInt() != 0,
                udpFallback = if (parcel.readInt() != 0) ShadowsocksUdpFallbackConfig.CREATOR.createFromParcel(parcel) else null
            )
        }

        /**
         * Array sized for Parcel array reads; every slot starts as null.
         */
        override fun newArray(size: Int): Array<ShadowsocksConfig?> {
            return arrayOfNulls(size)
        }
    }
}
