/*
 * Carries the per-app proxy flag of a server config, so that it can pass through a Parcel or
 * through Java serialization.
 */
package com.velritra.vpn.api.model.auth

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

/**
 * enabled is private, so outside code cannot read it; equality, hashing and writing to a Parcel
 * still use it.
 */
data class ProxyApps(private val enabled: Boolean) : Parcelable, Serializable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The flag is written as 1 or 0. createFromParcel treats any nonzero value as true.
        parcel.writeInt(if (enabled) 1 else 0)
    }

    /**
     * Named CREATOR so that Android finds it as the Parcelable creator.
     */
    companion object CREATOR : Parcelable.Creator<ProxyApps> {
        override fun createFromParcel(parcel: Parcel): ProxyApps {
            // Reads the one int that writeToParcel wrote. If fields are added, the read order must
            // match the write order.
            return ProxyApps(parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<ProxyApps?> {
            return arrayOfNulls(size)
        }
    }
}
