/*
 * Tests ManageV2RayNGConnectionActivity with a V2RayVpnService that Robolectric builds. The screen
 * imports the certificate's v2ray config into AngConfigManager, and the app's service starts reach
 * the service through deliverStartedService. The service talks back with
 * com.v2ray.ang.action.activity broadcasts that carry an int key and string content, which
 * fromService imitates. Toasts report start, success and failure.
 */
package com.velritra.vpn

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.github.shadowsocks.widget.StatsBar
import com.v2ray.ang.service.V2RayVpnService
import com.v2ray.ang.util.AngConfigManager
import com.velritra.vpn.prefs.UserPreferences
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import store.falconvpn.R

@RunWith(RobolectricTestRunner::class)
class V2RayScreenTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Built once per test instance and given each start the app requests.
     */
    private val service = Robolectric.buildService(V2RayVpnService::class.java).create()
    private lateinit var screen: ActivityController<ManageV2RayNGConnectionActivity>
    private val button get() = screen.get().findViewById<TextView>(R.id.connectButton)

    /**
     * No bindService setup is needed for this screen; a certificate is attached only when a config
     * is given.
     */
    private fun open(config: String?) {
        val intent = Intent(app, ManageV2RayNGConnectionActivity::class.java)
        if (config != null) intent.putExtra("certificate_config", certificate("v2ray_ng", config))
        screen = Robolectric.buildActivity(ManageV2RayNGConnectionActivity::class.java, intent).setup()
    }

    /** Plays the host's part for the service start that the app asked for. */
    private fun deliverStartedService() = service.withIntent(shadowOf(app).nextStartedService!!).startCommand(0, 1)

    private fun fromService(key: Int, content: String) {
        // setPackage keeps the broadcast in this app, and idling delivers it before the caller
        // checks the screen.
        app.sendBroadcast(Intent("com.v2ray.ang.action.activity").setPackage(app.packageName).putExtra("key", key).putExtra("content", content))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun close() = screen.destroy().let { }

    @Test
    fun importsConfigAndIgnoresInvalidOne() {
        open(v2rayJson(1080))
        // The imported config becomes the selected one, stored as the same JSON text.
        assertEquals(v2rayJson(1080), AngConfigManager.configs.selected)
        // Destroyed before reopening, so only one screen is live.
        screen.destroy()
        open("""{"outbounds":[]}""")
        // A config with no outbounds is not imported, and the earlier selection stays.
        assertEquals(v2rayJson(1080), AngConfigManager.configs.selected)
    }

    @Test
    fun startsAsksStateAndStops() {
        // Three days and one hour ahead, shown as 3 days.
        UserPreferences.vpnExpireDate = System.currentTimeMillis() + Duration.ofDays(3).plusHours(1).toMillis()
        ServerSocket(0, 1, InetAddress.getByName("localhost")).use { server ->
            open(v2rayJson(server.localPort))
            assertEquals(app.getString(R.string.connect), button.text)
            // The click asks for VPN permission; granting it makes the screen show the start toast
            // and request the service start.
            button.performClick()
            grantVpn(screen.get())
            assertEquals(app.getString(R.string.toast_services_start), ShadowToast.getTextOfLatestToast())
            deliverStartedService()
            idleUntil { button.text == app.getString(R.string.disconnect) }
            assertEquals(app.getString(R.string.toast_services_success), ShadowToast.getTextOfLatestToast())
            val remaining = screen.get().findViewById<TextView>(R.id.remainingTimeText)
            assertEquals(app.getString(R.string.session_expiration_estimation, "3 days"), remaining.text)

            // onStart shows stopped until the service answers that it runs
            screen.stop().start()
            idleUntil { button.text == app.getString(R.string.disconnect) }

            // The stop is not a service start, so no deliverStartedService is needed; a confirmed
            // back press shows it goes out as a broadcast.
            button.performClick()
            idleUntil { button.text == app.getString(R.string.connect) }
            assertEquals(View.GONE, remaining.visibility)
        }
    }

    @Test
    fun refusedServerShowsFailure() {
        open(v2rayJson(closedPort()))
        button.performClick()
        grantVpn(screen.get())
        deliverStartedService()
        // A refused server ends with the failure toast and the button back at connect.
        idleUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.toast_services_failure) }
        assertEquals(app.getString(R.string.connect), button.text)
    }

    @Test
    fun trafficShowsAndMalformedIsIgnored() {
        open(null)
        val stats = screen.get().findViewById<StatsBar>(R.id.stats)
        // Key 6 carries traffic as up|down: 10|20 shows as 10 B/s up and 20 B/s down.
        fromService(6, "10|20")
        assertEquals("↑ 10 B/s  ↓ 20 B/s", stats.text)
        // A non-number part or a missing separator is dropped, and the bar keeps its last text.
        fromService(6, "x|30")
        fromService(6, "40")
        assertEquals("↑ 10 B/s  ↓ 20 B/s", stats.text)
    }

    @Test
    fun clickWithNoConfigDoesNothing() {
        open(null)
        // The click still asks for VPN permission, but with no config the screen shows no toast
        // and starts no service.
        button.performClick()
        grantVpn(screen.get())
        assertNull(ShadowToast.getLatestToast())
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun backConfirmStopsTunnel() {
        open(null)
        screen.get().onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Confirming sends the key 4 broadcast on ACTION_SERVICE, the same broadcast a failing
        // tunnel produces, and finishes the screen.
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == V2RayVpnService.ACTION_SERVICE && it.getIntExtra("key", 0) == 4 })
        assertTrue(screen.get().isFinishing)
    }
}
