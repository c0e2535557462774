/*
 * Stores the application context once, when the process starts, and then initialises the
 * Shadowsocks and V2Ray libraries with the application.
 */
package com.velritra.vpn

import android.app.Application
import android.content.Context
import com.github.shadowsocks.Core
import com.v2ray.ang.util.AngConfigManager

/**
 * The manifest's Application. Keeps the app context for code that has none of its own and hands
 * it to the tunnel libraries.
 */
class ThisApp : Application() {

    companion object {
        lateinit var context: Context
            private set
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned first, because reading a lateinit property before it is set throws.
        context = applicationContext
        Core.init(this)
        AngConfigManager.init(this)
    }
}
