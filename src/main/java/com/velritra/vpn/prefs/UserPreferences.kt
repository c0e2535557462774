/*
 * Stores the user's identity and authorization state in multiprocess shared preferences. Each
 * setter writes one key with apply and then runs the single stored listener. registerAuthListener
 * wraps its callback so it receives whether pin and certHash are both non-blank, and this also
 * fires on expiry-date and report-count writes. Registering again replaces the previous listener.
 */
package com.velritra.vpn.prefs

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.velritra.vpn.MultiprocessPreferences
import com.velritra.vpn.ThisApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * This preference provider is for storing user-related variables
 */
object UserPreferences {
    private val prefs = MultiprocessPreferences.getDefaultSharedPreferences(ThisApp.context)
    private var changeListener: () -> Unit = { }

    /**
     * With no saved value, the id is rebuilt on every read, prefixed with FVPN-, by blocking the
     * calling thread until the advertising ID lookup on the IO dispatcher returns.
     */
    val uuid: String
        get() {
            val savedUuid = prefs.getString("uuid", "")
            return if (savedUuid.isNullOrBlank()) {
                "FVPN-${runBlocking { getAdvertisingId() }}"
            } else {
                savedUuid
            }
        }

    var pin: String
        get() = prefs.getString("pin", "")!!
        set(value) {
            val editor = prefs.edit()
            editor.putString("pin", value)
            editor.apply()
            changeListener.invoke()
        }

    var certHash: String
        get() = prefs.getString("cert_hash", "")!!
        set(value) {
            val editor = prefs.edit()
            editor.putString("cert_hash", value)
            editor.apply()
            changeListener.invoke()
        }

    var vpnExpireDate : Long
        get() = prefs.getLong("vpn_expire_date", 0)
        set(value) {
            val editor = prefs.edit()
            editor.putLong("vpn_expire_date", value)
            editor.apply()
            changeListener.invoke()
        }

    var reportCount : Int
        get() = prefs.getInt("report_count", 0)
        set(value) {
            val editor = prefs.edit()
            editor.putInt("report_count", value)
            editor.apply()
            changeListener.invoke()
        }

    /**
     * Each assignment triggers the listener, so it is called twice, both times with false.
     */
    fun unAuthorize() {
        pin = ""
        certHash = ""
    }

    fun registerAuthListener(authListener : (isAuthorized : Boolean) -> Unit) {
        changeListener = { authListener.invoke(isAuthorized()) }
    }

    fun unregisterAllAuthListeners() {
        changeListener = {}
    }

    private fun isAuthorized() : Boolean {
        return pin.isNotBlank() && certHash.isNotBlank()
    }

    private suspend fun getAdvertisingId(): String = withContext(Dispatchers.IO) {
        val adClient = AdvertisingIdClient(ThisApp.context)
        // finish runs even when start or the info lookup throws, and the exception then propagates
        // out of the uuid getter.
        try {
            adClient.start()
            adClient.info.id
        } finally {
            adClient.finish()
        }
    }
}
