// Stand-in for the Shadowsocks library's connection to its tunnel service: binds to the service
// stand-in and hands its state changes to the callback. The stand-in tunnel carries no traffic, so
// no traffic updates come, whatever bandwidthTimeout asks for.
package com.github.shadowsocks.aidl

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.bg.VpnService

class ShadowsocksConnection(private val handler: Handler, private val listenForDeath: Boolean) : ServiceConnection {
    interface Callback {
        fun stateChanged(state: BaseService.State, profileName: String?, msg: String?)
        fun onServiceConnected(service: IShadowsocksService)
        fun trafficUpdated(profileId: Long, stats: TrafficStats)
        fun trafficPersisted(profileId: Long)
        fun onBinderDied()
    }

    var bandwidthTimeout = 0L
    private var callback: Callback? = null
    private var binder: VpnService.LocalBinder? = null
    private var bound = false

    fun connect(context: Context, callback: Callback) {
        if (bound) return
        this.callback = callback
        bound = context.bindService(Intent(context, VpnService::class.java), this, Context.BIND_AUTO_CREATE)
    }

    fun disconnect(context: Context) {
        binder?.callbacks?.remove(callback)
        if (bound) context.unbindService(this)
        bound = false
        binder = null
        callback = null
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        val binder = service as? VpnService.LocalBinder ?: return
        val callback = callback ?: return
        this.binder = binder
        binder.callbacks += callback
        callback.onServiceConnected(binder)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        binder = null
        if (listenForDeath) handler.post { callback?.onBinderDied() }
    }
}
