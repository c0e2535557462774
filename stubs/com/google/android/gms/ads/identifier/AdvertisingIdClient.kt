// Stand-in for Google Play services' advertising id client (an ad service): one random id, made
// on first use and kept on the device.
package com.google.android.gms.ads.identifier

import android.content.Context
import java.util.UUID

class AdvertisingIdClient(private val context: Context) {
    class Info(val id: String)

    lateinit var info: Info
        private set

    fun start() {
        val prefs = context.getSharedPreferences("advertising_id", Context.MODE_PRIVATE)
        val id = prefs.getString("id", null) ?: UUID.randomUUID().toString()
        prefs.edit().putString("id", id).apply()
        info = Info(id)
    }

    fun finish() {}
}
