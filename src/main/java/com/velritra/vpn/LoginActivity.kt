/*
 * Shows the login screen, pre-filling the saved pin, and on creation checks whether a Shadowsocks
 * or V2Ray VPN service is already running, opening connection management with the matching config
 * type. Tapping login authorizes the entered pin through the repository inside a lifecycle-bound
 * coroutine. On success the response is passed on to BaseManageConnectionActivity; on failure an
 * error is shown on the pin field. The repository is built lazily from the baseUrl string resource
 * and the user preferences.
 */
package com.velritra.vpn

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.github.shadowsocks.bg.VpnService
import com.velritra.vpn.api.ExpiredException
import com.velritra.vpn.api.model.auth.ConfigType
import com.velritra.vpn.api.repository.FalconRepository
import com.velritra.vpn.prefs.UserPreferences
import com.v2ray.ang.service.V2RayVpnService
import kotlinx.android.synthetic.main.activity_login.*
import store.falconvpn.R

/**
 * Login screen. Opens Connection Management right away if a VPN service is already running,
 * otherwise authorizes the entered pin.
 */
class LoginActivity : AppCompatActivity() {

    private val userPrefs by lazy { UserPreferences }
    /**
     * Created on first use, which happens after the activity is attached, because getString needs
     * the activity's resources.
     */
    private val falconRepository by lazy {
        FalconRepository(
            getString(R.string.baseUrl),
            userPrefs
        )
    }


    companion object {
        /**
         * NEW_TASK is needed when the context is not an activity, and CLEAR_TASK leaves this
         * screen as the only activity in the task.
         */
        fun launchAsClearTask(context: Context) {
            context.startActivity(
                Intent(context, LoginActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        pinEditText.setText(userPrefs.pin)

        loginButton.setOnClickListener {
            launchManageConnectionActivity()
        }

        maybeNavigateToConnectionManagement()
    }

    /**
     * The two checks are independent, and each running service starts the management screen with
     * its own config type.
     */
    private fun maybeNavigateToConnectionManagement() {
        if (isMyServiceRunning(VpnService::class.java)) {
            BaseManageConnectionActivity.startActivity(this, ConfigType.SHADOWSOCKS)
        }
        if (isMyServiceRunning(V2RayVpnService::class.java)) {
            BaseManageConnectionActivity.startActivity(this, ConfigType.V2RAY_NG)
        }
    }

    private fun isMyServiceRunning(serviceClass: Class<*>): Boolean {
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Matches by fully qualified class name against every running service the system reports.
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

    private fun launchManageConnectionActivity() {
        // The block waits until the activity is resumed and is cancelled when the lifecycle is
        // destroyed.
        lifecycleScope.launchWhenResumed {
            pinEditText.error = null
            // Disabled while the request is pending so a second tap cannot start a parallel
            // authorize.
            loginButton.isEnabled = false
            loginButton.setText(R.string.connecting)

            falconRepository.authorize(pinEditText.text.toString())
                .onSuccess { response ->
                    loginButton.isEnabled = true
                    loginButton.setText(R.string.login)
                    BaseManageConnectionActivity.startActivity(this@LoginActivity, response)
                }
                .onFailure {
                    // An expired pin gets its own message and any other failure a generic one; the
                    // button is restored in both cases.
                    when (it) {
                        is ExpiredException -> pinEditText.error = "Pin expired"
                        else -> pinEditText.error = "Error occurred"
                    }
                    loginButton.isEnabled = true
                    loginButton.setText(R.string.login)
                }
        }
    }
}
