/*
 * Drives a single-screen VPN connect and disconnect control on top of the Shadowsocks service
 * library. onCreate binds a ShadowsocksConnection, which reports service state, traffic and binder
 * death back through the callback methods. Each state report goes through changeState, which
 * restyles the connect button, shows the remaining subscription time while connected and caches
 * the state. A tap goes through toggleConnection, which either stops the service or gets VPN
 * permission and then starts it. The main-thread handler is shared by the connection and by posted
 * reconnects, and onDestroy undoes the listeners and binding set up in onCreate.
 */
package com.velritra.vpn

import android.app.Activity
import android.app.backup.BackupManager
import android.content.Intent
import android.net.VpnService
import android.os.Handler
import android.os.RemoteException
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import androidx.preference.PreferenceDataStore

import com.github.shadowsocks.Core
import com.github.shadowsocks.MainActivity
import com.github.shadowsocks.ProfilesFragment
import com.github.shadowsocks.aidl.IShadowsocksService
import com.github.shadowsocks.aidl.ShadowsocksConnection
import com.github.shadowsocks.aidl.TrafficStats
import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.database.ProfileManager
import com.github.shadowsocks.preference.DataStore
import com.github.shadowsocks.preference.OnPreferenceDataStoreChangeListener
import com.github.shadowsocks.utils.SingleInstanceActivity
import com.github.shadowsocks.widget.StatsBar
import com.google.android.material.button.MaterialButton
import com.velritra.vpn.api.model.auth.Certificate

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.joda.time.Period
import org.joda.time.PeriodType
import org.joda.time.format.PeriodFormat

import store.falconvpn.R

class ManageShadowsocksConnectionActivity : BaseManageConnectionActivity(),
    ShadowsocksConnection.Callback, OnPreferenceDataStoreChangeListener {
    /**
     * Last state reported; toggleConnection reads canStop from it to choose between stopping and
     * starting.
     */
    private var state = BaseService.State.ShadowsocksIdle
    private val handler = Handler()
    private val connection = ShadowsocksConnection(handler, true)

    override fun onCreate() {
        // Listener registration, initial styling and binding happen only when register returns
        // non-null.
        if (SingleInstanceActivity.register(this) != null) {
            userPrefs.registerAuthListener {
                // A false auth value sends the user to the login screen as a cleared task.
                if (!it) {
                    LoginActivity.launchAsClearTask(this@ManageShadowsocksConnectionActivity)
                }
            }
            // Draws the idle style before binding, so the button has a defined look until
            // onServiceConnected reports the real state.
            changeState(BaseService.State.ShadowsocksIdle)
            connection.connect(this, this)
            DataStore.publicStore.registerChangeListener(this)
        }
    }

    override fun connectionConfig(certificate: Certificate) {
        // Stores the certificate's Shadowsocks settings as a profile named after the app string;
        // nothing is written when the certificate has no shadowsocks part.
        certificate.shadowsocks?.writeProfileToDB(getString(R.string.app))

        // The first active profile is treated as the one to run, and its id is stored in
        // DataStore.profileId.
        val profile = ProfileManager.getActiveProfiles()?.first()
        profile?.name = getString(R.string.app)
        DataStore.profileId = profile!!.id
    }

    override fun onConnectClick() {
        // Drops pending handler work, such as a reconnect queued by a serviceMode change, before
        // toggling.
        handler.removeCallbacksAndMessages(null)
        toggleConnection()
    }

    override fun onBackNavigation() {
        Core.stopService()
    }

    // Request code 1 asks for the VPN permission before starting the service.
    private fun toggleConnection() {
        if (state.canStop) Core.stopService() else {
            val intent = VpnService.prepare(this)
            // VpnService.prepare returns null when permission is already granted, so the result
            // handler is called directly as if the dialog returned RESULT_OK.
            if (intent != null) startActivityForResult(intent, 1) else onActivityResult(1, Activity.RESULT_OK, null)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            1 -> if (resultCode == Activity.RESULT_OK) {
                Core.startService()
            } else {
                // A refused permission dialog leaves the service untouched and only shows a toast.
                Toast.makeText(this, R.string.vpn_permission_denied, Toast.LENGTH_LONG).show()
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun stateChanged(state: BaseService.State, profileName: String?, msg: String?) {
        changeState(state, msg, true)
    }

    override fun onServiceConnected(service: IShadowsocksService) = changeState(try {
        // The service reports its state as an ordinal into BaseService.State; if the remote call
        // fails, the screen falls back to idle.
        BaseService.State.values()[service.state]
    } catch (_: RemoteException) {
        BaseService.State.ShadowsocksIdle
    })

    override fun onPreferenceDataStoreChanged(store: PreferenceDataStore, key: String) {
        when (key) {
            "serviceMode" -> handler.post {
                connection.disconnect(this@ManageShadowsocksConnectionActivity)
                connection.connect(this, this)
            }
        }
    }

    override fun trafficUpdated(profileId: Long, stats: TrafficStats) {
        // Only traffic for profile id 0 updates the stats bar; reports for other ids are ignored.
        if (profileId == 0L)
            findViewById<StatsBar>(R.id.stats).updateTraffic(stats.txRate, stats.rxRate, stats.txTotal, stats.rxTotal)
    }

    override fun trafficPersisted(profileId: Long) {
        ProfilesFragment.instance?.onTrafficPersisted(profileId)
    }

    override fun onBinderDied() {
        // After the service binder dies, the binding is dropped and made again so callbacks
        // resume.
        connection.disconnect(this)
        connection.connect(this, this)
    }

    override fun onStart() {
        super.onStart()
        // Bandwidth reporting is requested only while the screen is started; onStop sets the
        // timeout back to 0 before the superclass stops.
        connection.bandwidthTimeout = 5000
    }

    override fun onStop() {
        connection.bandwidthTimeout = 0
        super.onStop()
    }

    override fun onDestroy() {
        DataStore.publicStore.unregisterChangeListener(this)
        connection.disconnect(this)
        // Tells Android's backup manager that app data changed so a backup can be scheduled.
        BackupManager(this).dataChanged()
        handler.removeCallbacksAndMessages(null)
        // Removes the auth listeners added in onCreate so they cannot open the login screen after
        // this activity is gone.
        userPrefs.unregisterAllAuthListeners()
        super.onDestroy()
    }

    /**
     * Each listed state sets the button's stroke, text colour and label; other states leave the
     * views alone but are still cached below.
     */
    private fun changeState(state: BaseService.State, msg: String? = null, animate: Boolean = false) {
        when (state) {
            BaseService.State.ShadowsocksStopped -> {
                findViewById<MaterialButton>(R.id.connectButton).setStrokeColorResource(R.color.accent)
                findViewById<MaterialButton>(R.id.connectButton).setTextColor(ContextCompat.getColor(applicationContext, R.color.accent))
                findViewById<MaterialButton>(R.id.connectButton).text = getString(R.string.connect)
                findViewById<TextView>(R.id.remainingTimeText).visibility = View.GONE
            }

            BaseService.State.ShadowsocksStopping -> {
                findViewById<MaterialButton>(R.id.connectButton).setStrokeColorResource(R.color.accent)
                findViewById<MaterialButton>(R.id.connectButton).setTextColor(ContextCompat.getColor(applicationContext, R.color.accent))
                findViewById<MaterialButton>(R.id.connectButton).text = getString(R.string.stopping)
                findViewById<TextView>(R.id.remainingTimeText).visibility = View.GONE
            }

            BaseService.State.ShadowsocksIdle -> {
                findViewById<MaterialButton>(R.id.connectButton).setStrokeColorResource(R.color.accent)
                findViewById<MaterialButton>(R.id.connectButton).setTextColor(ContextCompat.getColor(applicationContext, R.color.accent))
                findViewById<MaterialButton>(R.id.connectButton).text = getString(R.string.connect)
                findViewById<TextView>(R.id.remainingTimeText).visibility = View.GONE
            }

            BaseService.State.ShadowsocksConnecting -> {
                findViewById<MaterialButton>(R.id.connectButton).setStrokeColorResource(R.color.accent)
                findViewById<MaterialButton>(R.id.connectButton).setTextColor(ContextCompat.getColor(applicationContext, R.color.accent))
                findViewById<MaterialButton>(R.id.connectButton).text = getString(R.string.connecting)
                findViewById<TextView>(R.id.remainingTimeText).visibility = View.GONE
            }

            BaseService.State.ShadowsocksConnected -> {
                findViewById<MaterialButton>(R.id.connectButton).setStrokeColorResource(R.color.rot)
                findViewById<MaterialButton>(R.id.connectButton).setTextColor(ContextCompat.getColor(applicationContext, R.color.rot))
                findViewById<MaterialButton>(R.id.connectButton).text = getString(R.string.disconnect)

                findViewById<TextView>(R.id.remainingTimeText).visibility = View.VISIBLE
                // Counts the days from now to userPrefs.vpnExpireDate, both treated as epoch
                // milliseconds; an expiry 72 hours ahead gives a 3-day period, which the English
                // word formatter prints as "3 days" inside the estimation string.
                val period = Period(
                    System.currentTimeMillis(),
                    userPrefs.vpnExpireDate, PeriodType.days()
                )
                findViewById<TextView>(R.id.remainingTimeText).text =
                    getString(
                        R.string.session_expiration_estimation,
                        PeriodFormat.wordBased(Locale.getDefault()).print(period)
                    )
            }

            else -> {

            }
        }

        fun launchWhenStarted(what: () -> Unit) {
            lifecycleScope.launch(Dispatchers.Main) {
                whenStarted { what() }
            }
        }

        if (state == BaseService.State.ShadowsocksConnected) {
            launchWhenStarted { }
        } else {
            launchWhenStarted { }
            // Every state other than connected resets the stats bar's rates and totals to zero.
            findViewById<StatsBar>(R.id.stats).updateTraffic(0, 0, 0, 0)
        }
        // The cached state is what the next tap's toggleConnection checks.
        this.state = state
        // Refreshes the profile list if that fragment exists, and passes the state to
        // MainActivity's listener if one is set.
        ProfilesFragment.instance?.profilesAdapter?.notifyDataSetChanged()
        MainActivity.stateListener?.let { it(state) }
    }
}
