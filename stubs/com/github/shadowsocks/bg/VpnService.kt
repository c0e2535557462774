// Stand-in for the Shadowsocks library's tunnel service, which needs the device's VPN: it moves
// through the states a tunnel does. It connects when the selected profile's server:port accepts a
// TCP connection; otherwise it stops and sends the app the no-connection broadcast. Bound screens
// get the state through the binder.
package com.github.shadowsocks.bg

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Handler
import android.os.Looper
import com.github.shadowsocks.aidl.IShadowsocksService
import com.github.shadowsocks.aidl.ShadowsocksConnection
import com.github.shadowsocks.database.ProfileManager
import com.github.shadowsocks.preference.DataStore
import java.net.InetSocketAddress
import java.net.Socket
import kotlin.concurrent.thread

class VpnService : Service() {
    companion object {
        const val ACTION_STOP = "com.github.shadowsocks.CLOSE"
    }

    inner class LocalBinder : Binder(), IShadowsocksService {
        val callbacks = mutableSetOf<ShadowsocksConnection.Callback>()
        override val state get() = this@VpnService.state.ordinal
    }

    private val binder = LocalBinder()
    private val handler = Handler(Looper.getMainLooper())
    private var state = BaseService.State.ShadowsocksIdle
    private var profileName: String? = null

    override fun onBind(intent: Intent?) = binder

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == ACTION_STOP) {
            if (state.canStop) changeState(BaseService.State.ShadowsocksStopping)
            changeState(BaseService.State.ShadowsocksStopped)
            stopSelf()
        } else if (!state.canStop) {
            val profile = ProfileManager.getProfile(DataStore.profileId)
            profileName = profile?.name
            changeState(BaseService.State.ShadowsocksConnecting)
            thread {
                val reached = profile != null && try {
                    Socket().use { it.connect(InetSocketAddress(profile.host, profile.remotePort), 5000) }
                    true
                } catch (e: Exception) {
                    false
                }
                handler.post {
                    if (state != BaseService.State.ShadowsocksConnecting) return@post
                    if (reached) changeState(BaseService.State.ShadowsocksConnected) else {
                        changeState(BaseService.State.ShadowsocksStopped, "Server unreachable")
                        sendBroadcast(Intent("$packageName.NO_VPN_CONNECTION").setPackage(packageName))
                        stopSelf()
                    }
                }
            }
        }
        return START_NOT_STICKY
    }

    private fun changeState(state: BaseService.State, msg: String? = null) {
        this.state = state
        binder.callbacks.toList().forEach { it.stateChanged(state, profileName, msg) }
    }
}
