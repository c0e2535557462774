/*
 * Runs a V2Ray VPN session from an activity. It imports the config carried by a certificate, asks
 * for VPN permission when needed, and starts or stops the service through Utils. A broadcast
 * receiver, registered in onStart and removed in onStop, turns service messages into calls to
 * setRunning and traffic updates. isRunning is the shared state: setRunning sets it along with the
 * button style, the remaining-time text and the stats, and onConnectClick reads it to decide
 * whether a tap stops or starts the service.
 */
package com.velritra.vpn

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.VpnService
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.github.shadowsocks.widget.StatsBar
import com.google.android.material.button.MaterialButton
import com.velritra.vpn.api.model.auth.Certificate
import com.v2ray.ang.util.AngConfigManager
import com.v2ray.ang.util.MessageUtil
import com.v2ray.ang.util.Utils
import com.v2ray.ang.util.V2rayConfigUtil
import java.lang.ref.SoftReference
import java.util.Locale
import org.joda.time.Period
import org.joda.time.PeriodType
import org.joda.time.format.PeriodFormat
import store.falconvpn.R

class ManageV2RayNGConnectionActivity : BaseManageConnectionActivity() {

    companion object {

        /**
         * Returns quietly for null or for a config V2rayConfigUtil rejects, and otherwise imports
         * it under the app's name string. It sits in the companion and uses ThisApp.context so
         * NoVpnConnectionBroadcastReceiver can call it without an activity.
         */
        fun importCustomizeConfig(server: String?) {
            if (server == null) return
            if (!V2rayConfigUtil.isValidConfig(server)) return
            AngConfigManager.importCustomizeConfig(server, ThisApp.context.getString(R.string.app))
        }
    }

    private var isRunning = false
    private var mMsgReceive: BroadcastReceiver? = null

    /**
     * These getters call findViewById on every access, so each use looks the view up again.
     */
    private val connectButton: MaterialButton
        get() = findViewById(R.id.connectButton)

    private val remainingTimeText: TextView
        get() = findViewById(R.id.remainingTimeText)

    private val stats: StatsBar
        get() = findViewById(R.id.stats)

    override fun connectionConfig(certificate: Certificate) {
        importCustomizeConfig(certificate.v2rayNg)
    }

    override fun onConnectClick() {
        if (isRunning) {
            Utils.stopVService(this)
        } else {

            // prepare returns null when VPN consent is already granted, so the service starts at
            // once; otherwise the consent screen opens with request code 0, which onActivityResult
            // handles.
            val intent = VpnService.prepare(this)
            if (intent == null) {
                startV2Ray()
            } else {
                startActivityForResult(intent, 0)
            }
        }
    }

    override fun onBackNavigation() {
        Utils.stopVService(this)
    }

    fun startV2Ray() {
        // A negative index means no config is selected, so the method returns without a toast or a
        // service start.
        if (AngConfigManager.configs.index < 0) {
            return
        }
        toast(R.string.toast_services_start)
        Utils.startVService(this)
    }

    override fun onStart() {
        super.onStart()
        // The UI starts out in the stopped state; if the service is running, its reply through the
        // receiver switches it to running.
        setRunning(false)

        mMsgReceive = ReceiveMessageHandler(this)
        registerReceiver(mMsgReceive, IntentFilter("com.v2ray.ang.action.activity"))

        // The message goes out only after the receiver is registered, so a broadcast reply on the
        // activity action is not missed.
        MessageUtil.sendMsg2Service(this, 1, "")
    }

    override fun onStop() {
        super.onStop()
        // The field is cleared after unregistering, so each onStart registers a fresh receiver and
        // onStop never unregisters one twice.
        mMsgReceive?.let {
            unregisterReceiver(mMsgReceive)
            mMsgReceive = null
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 0 with RESULT_OK starts the service; if consent is refused, the state
        // stays as it was.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            startV2Ray()
        }
    }

    fun toast(message: Int): Toast {
        val toast = Toast.makeText(this, message, Toast.LENGTH_SHORT)
        toast.show()
        return toast
    }


    fun setRunning(running: Boolean) {
        isRunning = running
        if (running) {
            connectButton.setStrokeColorResource(R.color.rot)
            connectButton.setTextColor(ContextCompat.getColor(applicationContext, R.color.rot))
            connectButton.setText(R.string.disconnect)
            remainingTimeText.visibility = View.VISIBLE

            // PeriodType.days keeps whole days only, so an expiry 3.5 days away prints as 3 days,
            // and a past expiry gives a negative count.
            val period = Period(
                System.currentTimeMillis(),
                userPrefs.vpnExpireDate,
                PeriodType.days()
            )
            remainingTimeText.text = getString(
                R.string.session_expiration_estimation,
                PeriodFormat.wordBased(Locale.getDefault()).print(period)
            )
        } else {
            // Traffic is reset to zero so a stopped session shows no stale counters.
            stats.updateTraffic(0, 0, null, null)
            connectButton.setStrokeColorResource(R.color.accent)
            connectButton.setTextColor(ContextCompat.getColor(applicationContext, R.color.accent))
            connectButton.setText(R.string.connect)
            remainingTimeText.visibility = View.GONE
        }
    }


    override fun onCreate() {
    }


    private class ReceiveMessageHandler(activity: ManageV2RayNGConnectionActivity) :
        BroadcastReceiver() {
        /**
         * Every branch calls the activity through ?., so a message that arrives after the
         * reference is cleared does nothing.
         */
        private val mReference: SoftReference<ManageV2RayNGConnectionActivity> =
            SoftReference(activity)

        override fun onReceive(ctx: Context?, intent: Intent?) {
            val activity = mReference.get()
            // A missing key reads as 0 and a null intent as null, and neither matches a branch.
            // Keys 11 and 31 mark the service running; 12, 32 and 41 mark it stopped; 31 and 32
            // also show a toast.
            when (intent?.getIntExtra("key", 0)) {
                11 -> {
                    activity?.setRunning(true)
                }
                12 -> {
                    activity?.setRunning(false)
                }
                31 -> {
                    activity?.toast(R.string.toast_services_success)
                    activity?.setRunning(true)
                }
                32 -> {
                    activity?.toast(R.string.toast_services_failure)
                    activity?.setRunning(false)
                }
                41 -> {
                    activity?.setRunning(false)
                }
                6 -> {
                    // content is "<upload>|<download>"
                    val content = intent?.getStringExtra("content")?.split("|")
                    // Content with fewer than two parts or a non-numeric part is ignored; for
                    // example "120|4096" updates the bar with upload 120 and download 4096.
                    if (content != null && content.size >= 2) {
                        val upload = content[0].toLongOrNull()
                        val download = content[1].toLongOrNull()
                        if (upload != null && download != null) {
                            activity?.stats?.updateTraffic(
                                upload,
                                download,
                                null,
                                null
                            )
                        }
                    }
                }
            }
        }
    }
}
