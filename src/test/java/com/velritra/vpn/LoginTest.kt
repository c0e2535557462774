/*
 * Drives LoginActivity through its pin form: a refused pin, an expired pin, and a start while a
 * tunnel service already runs. login() clears the saved authorization, opens the screen, types the
 * pin, clicks and idles the main looper. The HTTP answer arrives on another thread, so tests wait
 * with idleUntil before reading the field's error.
 */
package com.velritra.vpn

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import apistandin.ApiServerStandIn
import com.github.shadowsocks.bg.VpnService
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.v2ray.ang.service.V2RayVpnService
import com.velritra.vpn.prefs.UserPreferences
import java.util.concurrent.CountDownLatch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import store.falconvpn.R

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun login(pin: String): Pair<EditText, Button> {
        // Clearing first means a pin saved by an earlier test cannot prefill the field.
        UserPreferences.unAuthorize()
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val field = activity.findViewById<EditText>(R.id.pinEditText)
        val button = activity.findViewById<Button>(R.id.loginButton)
        field.setText(pin)
        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return field to button
    }

    @Test
    fun refusedPinShowsErrorAndRestoresButton() {
        val server = ApiServerStandIn().start()
        try {
            val (field, button) = login("1234")
            // The error appears only after the HTTP answer has been handled, so a single idle() is
            // not enough.
            idleUntil { field.error != null }
            assertEquals("Error occurred", field.error)
            assertTrue(button.isEnabled)
            // While the request runs, the button is disabled and reads connecting; a failure must
            // restore both.
            assertEquals(app.getString(R.string.login), button.text)
            assertEquals("", UserPreferences.pin)
            // device_id is FVPN- followed by the advertising id that AdvertisingIdClient reports.
            val adId = AdvertisingIdClient(app).apply { start() }.info.id
            assertEquals(listOf("authorization/set/" to mapOf("pinword" to "1234", "device_id" to "FVPN-$adId")), server.requests)
        } finally {
            server.stop()
        }
    }

    @Test
    fun expiredPinShowsPinExpired() {
        // Holds the server's answer until the test has checked the button's state during the
        // request; otherwise the answer could arrive first.
        val answered = CountDownLatch(1)
        TestServer { answered.await(); 200 to EXPIRED_ANSWER }.use {
            val (field, button) = login("1234")
            assertFalse(button.isEnabled)
            assertEquals(app.getString(R.string.connecting), button.text)
            // Releases the waiting server thread, so the expired answer is sent.
            answered.countDown()
            idleUntil { field.error != null }
            assertEquals("Pin expired", field.error)
            assertTrue(button.isEnabled)
            // An expired pin is not saved.
            assertEquals("", UserPreferences.pin)
        }
    }

    @Test
    fun runningTunnelServicesOpenTheirScreens() {
        val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Both tunnel services are reported as running, so starting the login screen opens both
        // management screens.
        shadowOf(am).setServices(listOf(VpnService::class.java, V2RayVpnService::class.java).map {
            ActivityManager.RunningServiceInfo().apply { service = ComponentName(app, it) }
        })
        Robolectric.buildActivity(LoginActivity::class.java).setup()
        // nextStartedActivity gives the latest first: V2Ray's screen was started after Shadowsocks'.
        assertEquals(ManageV2RayNGConnectionActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals(ManageShadowsocksConnectionActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
