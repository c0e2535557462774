// Stand-in for the Shadowsocks library's Core (not served by any registry): starts and stops the
// tunnel service stand-in with the app context that ThisApp hands over.
package com.github.shadowsocks

import android.app.Application
import android.content.Intent
import com.github.shadowsocks.bg.VpnService

object Core {
    lateinit var app: Application
        private set

    fun init(app: Application) {
        this.app = app
    }

    fun startService() {
        app.startService(Intent(app, VpnService::class.java))
    }

    fun stopService() {
        app.startService(Intent(app, VpnService::class.java).setAction(VpnService.ACTION_STOP))
    }
}
