/*
 * Carries a Shadowsocks UDP fallback endpoint (server, port, password and method) that Gson can
 * read from JSON, with the JSON key server_port mapped to serverPort. It can be passed between
 * Android components through hand-written Parcelable code or through Java serialization.
 * writeToParcel and Creator.createFromParcel must keep the same field order.
 */
package com.velritra.vpn.api.model.auth

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ShadowsocksUdpFallbackConfig(
    private val server: String,
    @SerializedName("server_port")
    private val serverPort: Int,
    private val password: String,
    private val method: String
) : Parcelable, Serializable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(server)
        parcel.writeInt(serverPort)
        parcel.writeString(password)
        parcel.writeString(method)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<ShadowsocksUdpFallbackConfig> {
        override fun createFromParcel(parcel: Parcel): ShadowsocksUdpFallbackConfig {
            // Reads the fields back in the same order writeToParcel wrote them, and any null
            // string fails with NullPointerException through the !! operator.
            return ShadowsocksUdpFallbackConfig(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ShadowsocksUdpFallbackConfig?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShadowsocksUdpFallbackConfig> = Creator()
    }
}
