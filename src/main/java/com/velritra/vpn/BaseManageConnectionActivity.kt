/*
 * Base screen for managing a VPN connection: the factory opens the activity class that the config
 * type resolves to, optionally with a Certificate extra. On a fresh launch, onCreate builds the
 * shared layout, passes the certificate to the subclass and schedules an automatic connect. A back
 * press asks for confirmation first.
 */
package com.velritra.vpn

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.github.shadowsocks.widget.StatsBar
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.velritra.vpn.api.model.auth.Certificate
import com.velritra.vpn.api.model.auth.ConfigType
import com.velritra.vpn.prefs.UserPreferences
import store.falconvpn.R

abstract class BaseManageConnectionActivity : AppCompatActivity() {

    companion object Factory {

        fun startActivity(context: Context, configType: ConfigType) {
            context.startActivity(Intent(context, configType.resolveActivityClass()))
        }

        fun startActivity(context: Context, certificateConfig: Certificate) {
            // The extra key must match the one certificateConfig reads; the other overload adds no
            // extra, so certificateConfig is null there.
            context.startActivity(Intent(context, certificateConfig.type.resolveActivityClass()).putExtra("certificate_config", certificateConfig))
        }
    }

    /**
     * Read once, on first access, from the launching intent; null when the extra is missing or is
     * not a Certificate.
     */
    protected val certificateConfig: Certificate? by lazy {
        intent.getSerializableExtra("certificate_config") as? Certificate
    }

    protected val userPrefs: UserPreferences by lazy {
        UserPreferences
    }

    private val autoConnectHandler = Handler()

    /**
     * Final, so subclasses cannot skip the shared setup; they hook in through the no-argument
     * onCreate instead.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_manage_connection)
        findViewById<StatsBar>(R.id.stats).setOnClickListener(null)
        findViewById<MaterialButton>(R.id.connectButton).setOnClickListener {
            onConnectClick()
        }

        // Skip the initial setup when the activity is only being recreated
        if (intent.action != "store.falcon.RECREATE" && (intent.action != "store.falcon.V2RAY_NG_ACTIVITY")) {
            // A recreated screen (savedInstanceState set) keeps the config and connection it has.
            if (savedInstanceState == null) certificateConfig?.let { cert ->
                autoConnectHandler.postDelayed({ onConnectClick() }, 1000L)
                // Runs immediately, so the config is in place before the delayed onConnectClick
                // fires.
                connectionConfig(cert)
            }
            onCreate()
        }
    }

    final override fun onBackPressed() {
        MaterialAlertDialogBuilder(this)
            .setMessage(R.string.logout_alert_message)
            .setPositiveButton(R.string.logout_alert_confirmation) { dialog, _ ->
                onBackNavigation()
                dialog.dismiss()
                // Reached only after confirmation and after onBackNavigation; the negative button
                // just closes the dialog.
                super.onBackPressed()
            }
            .setNegativeButton(R.string.logout_alert_negation) { dialog: DialogInterface, _ ->
                dialog.dismiss()
            }
            .show()
    }

    override fun onDestroy() {
        // Cancels the pending auto-connect if the activity dies within the first second.
        autoConnectHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    abstract fun onBackNavigation()

    abstract fun onCreate()

    abstract fun connectionConfig(certificate: Certificate)

    abstract fun onConnectClick()
}
