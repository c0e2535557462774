/*
 * Tests ManageShadowsocksConnectionActivity against a Shadowsocks VpnService that Robolectric
 * builds. The host's part is played by hand: open() hands the service's binder to bindService, and
 * deliverStartedService() passes the next start the app requested to that service.
 * MainActivity.stateListener collects every state, so tests compare whole sequences. A listening
 * ServerSocket on a free local port gives the tunnel a server that accepts connections, and
 * closedPort() gives one that refuses. Each test destroys its screen afterwards.
 */
package com.velritra.vpn

import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.github.shadowsocks.MainActivity
import com.github.shadowsocks.aidl.TrafficStats
import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.bg.BaseService.State.ShadowsocksConnected
import com.github.shadowsocks.bg.BaseService.State.ShadowsocksConnecting
import com.github.shadowsocks.bg.BaseService.State.ShadowsocksIdle as Idle
import com.github.shadowsocks.bg.BaseService.State.ShadowsocksStopped
import com.github.shadowsocks.bg.BaseService.State.ShadowsocksStopping
import com.github.shadowsocks.bg.VpnService
import com.github.shadowsocks.database.ProfileManager
import com.github.shadowsocks.preference.DataStore
import com.github.shadowsocks.widget.StatsBar
import com.velritra.vpn.prefs.UserPreferences
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import store.falconvpn.R

@RunWith(RobolectricTestRunner::class)
class ShadowsocksScreenTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Created once per test instance. Its onBind binder is what the screen's bindService receives.
     */
    private val service = Robolectric.buildService(VpnService::class.java).create()
    private lateinit var screen: ActivityController<ManageShadowsocksConnectionActivity>
    /**
     * A getter, so it finds the view in the current activity, which matters after recreate().
     */
    private val button get() = screen.get().findViewById<TextView>(R.id.connectButton)

    /**
     * Opens the screen as the host does, bound to the tunnel service, with a certificate for a
     * server on the given port when there is one.
     */
    private fun open(port: Int?) {
        // Must be set before the activity is built, because the screen binds during setup.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, VpnService::class.java), service.get().onBind(null))
        val intent = Intent(app, ManageShadowsocksConnectionActivity::class.java)
        // The certificate is an authorization answer whose shadowsocks config points at localhost
        // on this port; without one the screen has no server.
        if (port != null) intent.putExtra("certificate_config", certificate("shadowsocks", shadowsocksJson(port)))
        screen = Robolectric.buildActivity(ManageShadowsocksConnectionActivity::class.java, intent).setup()
        shadowOf(Looper.getMainLooper()).idle() // the host connects the binding
        shadowOf(app).clearStartedServices() // and records it as a started service
    }

    /** Plays the host's part for the service start that the app asked for. */
    private fun deliverStartedService() = service.withIntent(shadowOf(app).nextStartedService!!).startCommand(0, 1)

    /** The screen starts idle, then shows the bound service's state, then each change. */
    private val states = mutableListOf<BaseService.State>()

    init {
        // Set in init, before any test opens the screen, so even the first Idle is captured.
        MainActivity.stateListener = { states += it }
    }

    @After
    fun close() = screen.destroy().let { }

    @Test
    fun connectsShowsDaysAndTrafficThenStops() {
        // Expiry is three days and one hour ahead. The screen shows this as 3 days, not 4.
        UserPreferences.vpnExpireDate = System.currentTimeMillis() + Duration.ofDays(3).plusHours(1).toMillis()
        // A listening socket with a backlog of 1 on a free localhost port, so the tunnel's server
        // accepts connections.
        ServerSocket(0, 1, InetAddress.getByName("localhost")).use { server ->
            open(server.localPort)
            val profile = ProfileManager.getActiveProfiles()!!.single()
            // Opening the screen creates exactly one profile, named after the app string, and
            // makes it DataStore's current profile.
            assertEquals(listOf(app.getString(R.string.app), profile.id), listOf(profile.name, DataStore.profileId))
            assertEquals(app.getString(R.string.connect), button.text)

            // There is no click here: after a second of main-looper time the screen has itself
            // asked for VPN permission, which grantVpn then grants.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            grantVpn(screen.get())
            // The granted permission makes the app request a service start, and this call passes
            // that start to the service.
            deliverStartedService()
            idleUntil { button.text == app.getString(R.string.disconnect) }
            val remaining = screen.get().findViewById<TextView>(R.id.remainingTimeText)
            assertEquals(View.VISIBLE, remaining.visibility)
            // While connected the button text is R.color.rot; after the stop it goes back to
            // accent.
            assertEquals(app.getColor(R.color.rot), button.currentTextColor)
            assertEquals(app.getString(R.string.session_expiration_estimation, "3 days"), remaining.text)

            val stats = screen.get().findViewById<StatsBar>(R.id.stats)
            // The first line shows rates and the second totals: TrafficStats(1, 2, 30, 40) gives 1
            // B/s up, 2 B/s down, 30 B and 40 B. An update whose first argument is 1 instead of 0
            // leaves the bar as it was.
            screen.get().trafficUpdated(0, TrafficStats(1, 2, 30, 40))
            assertEquals("↑ 1 B/s  ↓ 2 B/s\n↑ 30 B  ↓ 40 B", stats.text)
            screen.get().trafficUpdated(1, TrafficStats(5, 5, 5, 5))
            assertEquals("↑ 1 B/s  ↓ 2 B/s\n↑ 30 B  ↓ 40 B", stats.text)

            // Clicking while connected requests a stop, which deliverStartedService passes on to
            // the service.
            button.performClick()
            deliverStartedService()
            assertEquals(app.getString(R.string.connect), button.text)
            assertEquals(View.GONE, remaining.visibility)
            assertEquals(app.getColor(R.color.accent), button.currentTextColor)
            // After the stop, the bar is reset to zeros.
            assertEquals("↑ 0 B/s  ↓ 0 B/s\n↑ 0 B  ↓ 0 B", stats.text)
            assertEquals(listOf(Idle, Idle, ShadowsocksConnecting, ShadowsocksConnected, ShadowsocksStopping, ShadowsocksStopped), states)
        }
    }

    @Test
    fun recreatedScreenKeepsTunnel() {
        ServerSocket(0, 1, InetAddress.getByName("localhost")).use { server ->
            open(server.localPort)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            grantVpn(screen.get())
            deliverStartedService()
            idleUntil { button.text == app.getString(R.string.disconnect) }
            // recreate() destroys and rebuilds the activity; the tunnel must survive this.
            screen.recreate()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            // Drains every recorded service start and requires that none of them is a stop.
            assertTrue(generateSequence { shadowOf(app).nextStartedService }.none { it.action == VpnService.ACTION_STOP })
            // The rebuilt activity learns from the service that it is running and shows disconnect
            // again.
            assertEquals(app.getString(R.string.disconnect), button.text)
        }
    }

    @Test
    fun refusedServerEndsStopped() {
        open(closedPort())
        // In this test the click comes first and asks for permission; the server port refuses
        // connections.
        button.performClick()
        grantVpn(screen.get())
        deliverStartedService()
        idleUntil { states.last() == ShadowsocksStopped }
        // A refused server goes straight from connecting to stopped, with no connected or stopping
        // state.
        assertEquals(listOf(Idle, Idle, ShadowsocksConnecting, ShadowsocksStopped), states)
        assertEquals(app.getString(R.string.connect), button.text)
    }

    @Test
    fun backAsksThenStopsTunnelAndCloses() {
        // No certificate is needed, because only the logout dialog is tested.
        open(null)
        screen.get().onBackPressed()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.logout_alert_message), dialog.findViewById<TextView>(android.R.id.message)!!.text)
        // Confirming the logout dialog sends a stop to the service and finishes the screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(VpnService.ACTION_STOP, shadowOf(app).nextStartedService.action)
        assertTrue(screen.get().isFinishing)
    }

    @Test
    fun declinedLogoutKeepsScreen() {
        open(null)
        screen.get().onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Declining leaves the screen open and requests no service start.
        assertFalse(screen.get().isFinishing)
        assertEquals(null, shadowOf(app).nextStartedService)
    }

    @Test
    fun unAuthorizeOpensLoginAsClearedTask() {
        UserPreferences.pin = "1"
        UserPreferences.certHash = "h"
        open(null)
        // unAuthorize alone makes the open screen start login.
        UserPreferences.unAuthorize()
        val login = shadowOf(app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // Masks the flags, so other flags on the intent do not affect the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, login.flags and (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }
}
