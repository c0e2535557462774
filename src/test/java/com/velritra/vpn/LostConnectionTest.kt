/*
 * Follows what the app does when a tunnel is lost: it stops the tunnels, reports to the API,
 * counts the report and authorizes again. Failures reach the app as a package-prefixed
 * NO_VPN_CONNECTION broadcast, and a V2Ray service started on a refusing port raises one for real.
 * reportCount in UserPreferences decides whether the app resets the count and shows login.
 */
package com.velritra.vpn

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import apistandin.ApiServerStandIn
import com.github.shadowsocks.bg.VpnService
import com.github.shadowsocks.database.ProfileManager
import com.v2ray.ang.service.V2RayVpnService
import com.v2ray.ang.util.AngConfigManager
import com.velritra.vpn.prefs.UserPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LostConnectionTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Puts UserPreferences in a signed-in state with the given number of earlier reports.
     */
    private fun authorized(reportCount: Int) {
        UserPreferences.pin = "1234"
        UserPreferences.certHash = "hash1"
        UserPreferences.reportCount = reportCount
    }

    @Test
    fun failingTunnelStopsReportsAndAuthorizesAgain() {
        val server = ApiServerStandIn().start()
        try {
            authorized(0)
            // The imported config points at a port that refuses connections, so the service start
            // below fails.
            ManageV2RayNGConnectionActivity.importCustomizeConfig(v2rayJson(closedPort()))
            val config = AngConfigManager.configs.selected
            Robolectric.buildService(V2RayVpnService::class.java).create().startCommand(0, 1)
            // Waits until both the report and the authorization that follows it have reached the
            // server.
            idleUntil { server.requests.size == 2 }

            // A stop is also sent to the Shadowsocks VpnService.
            assertEquals(VpnService.ACTION_STOP, shadowOf(app).nextStartedService.action)
            // The V2Ray service broadcasts key 4 on ACTION_SERVICE, the same broadcast that
            // confirming the V2Ray screen's back dialog sends.
            assertTrue(shadowOf(app).broadcastIntents.any { it.action == V2RayVpnService.ACTION_SERVICE && it.getIntExtra("key", 0) == 4 })
            // One failure raises the count from 0 to 1.
            assertEquals(1, UserPreferences.reportCount)
            val device = UserPreferences.uuid
            assertEquals(listOf(
                "report/send/" to mapOf("pinword" to "1234", "device_id" to device, "hash" to "hash1"),
                "authorization/set/" to mapOf("pinword" to "1234", "device_id" to device)
            ), server.requests)
            // Gives late background work time to act before checking that the selected V2Ray
            // config is unchanged and that no Shadowsocks profile was created.
            Thread.sleep(300)
            assertEquals(config, AngConfigManager.configs.selected)
            assertNull(ProfileManager.getActiveProfiles())
        } finally {
            server.stop()
        }
    }

    @Test
    fun eleventhFailureResetsCountAndShowsLoginOnlyInForeground() {
        val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // The same failure runs first with the app process cached, then with it in the foreground.
        for (foreground in listOf(false, true)) {
            // Ten earlier reports make this failure the eleventh.
            authorized(10)
            shadowOf(am).setProcesses(listOf(ActivityManager.RunningAppProcessInfo().apply {
                processName = app.packageName
                importance = if (foreground) ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                else ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
            }))
            // The action is the package name plus .NO_VPN_CONNECTION, and setPackage limits
            // delivery to this app.
            app.sendBroadcast(Intent("${app.packageName}.NO_VPN_CONNECTION").setPackage(app.packageName))
            shadowOf(Looper.getMainLooper()).idle()
            // Past ten the count is reset to 0 instead of rising to 11.
            assertEquals(0, UserPreferences.reportCount)
            val login = shadowOf(app).nextStartedActivity
            // Login opens only while the process is in the foreground, and then as a cleared task,
            // so no earlier screen stays behind it.
            if (!foreground) assertNull(login) else {
                assertEquals(LoginActivity::class.java.name, login.component!!.className)
                assertTrue(login.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
            }
        }
    }

    @Test
    fun failedReportTriesNoAuthorization() {
        // Every request fails with HTTP 500 and an empty body.
        TestServer { 500 to "" }.use { server ->
            authorized(0)
            app.sendBroadcast(Intent("${app.packageName}.NO_VPN_CONNECTION").setPackage(app.packageName))
            idleUntil { server.paths.isNotEmpty() }
            // Waits past the first request, so an authorization, if one were sent, would be
            // recorded.
            Thread.sleep(300)
            assertEquals(listOf("/report/send/"), server.paths)
            // The count rises even though the report failed.
            assertEquals(1, UserPreferences.reportCount)
        }
    }
}
