/*
 * On any broadcast it stops both the Shadowsocks and the V2Ray services. It then reports to the
 * backend, authorizes again with the stored pin and restarts whichever service type the response
 * names. UserPreferences.reportCount limits these retries, and once the limit is hit, the user is
 * sent to login if the app is in the foreground.
 */
package com.velritra.vpn

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.github.shadowsocks.Core
import com.github.shadowsocks.database.ProfileManager
import com.github.shadowsocks.preference.DataStore
import com.velritra.vpn.api.model.auth.AuthorizationResponse
import com.velritra.vpn.api.model.auth.ConfigType
import com.velritra.vpn.api.repository.FalconRepository
import com.velritra.vpn.prefs.UserPreferences
import com.v2ray.ang.util.Utils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import store.falconvpn.R

class NoVpnConnectionBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Both services are stopped because this receiver does not check which one is running.
        Core.stopService()
        Utils.stopVService(context)

        val falconBeRepository =
            FalconRepository(context.getString(R.string.baseUrl), UserPreferences)
        reportAndGetNewConfigs(context, falconBeRepository)
    }

    private fun reportAndGetNewConfigs(context: Context, falconBeRepository: FalconRepository) {
        // The count goes up before each attempt and drops to zero only after a successful
        // authorization or at the limit. A count of 9 allows one more attempt; the next broadcast,
        // at 10, takes the else branch.
        if (UserPreferences.reportCount < 10) {
            UserPreferences.reportCount++
            GlobalScope.launch {
                val result = falconBeRepository.report()
                // A failed report ends the coroutine before authorization and leaves the count
                // raised.
                if (result.isFailure) {
                    result.exceptionOrNull()?.printStackTrace()
                    return@launch
                }


                val authorizationResult: Result<AuthorizationResponse> =
                    falconBeRepository.authorize(UserPreferences.pin)
                if (authorizationResult.isSuccess) {
                    val authorization = authorizationResult.getOrThrow()
                    UserPreferences.reportCount = 0
                    when (authorization.type) {
                        ConfigType.SHADOWSOCKS -> {

                            authorization.shadowsocks!!.writeProfileToDB(context.getString(R.string.app))
                            // The first active profile is renamed and stored as
                            // DataStore.profileId before Core.startService, so the service starts
                            // with that profile.
                            val profile = ProfileManager.getActiveProfiles()!!.first()
                            profile.name = context.getString(R.string.app)
                            DataStore.profileId = profile.id
                            Core.startService()
                        }

                        ConfigType.V2RAY_NG -> {
                            ManageV2RayNGConnectionActivity.importCustomizeConfig(authorization.v2rayNg)
                            // The application context is used because no activity is involved
                            // here.
                            Utils.startVService(ThisApp.context)
                        }

                        else -> {
                        }
                    }

                }
            }
        } else {
            UserPreferences.reportCount = 0
            // The login screen opens only when a process with this package name reports
            // IMPORTANCE_FOREGROUND.
            if (isAppForeground(context)) {
                LoginActivity.launchAsClearTask(context)
            }

        }
    }

    private fun isAppForeground(mContext: Context): Boolean {
        val activityManager = mContext
            .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val appProcesses = activityManager.runningAppProcesses
        // A null process list counts as not in the foreground.
        if (appProcesses == null) return false

        val packageName = mContext.packageName
        for (appProcess in appProcesses) {
            if (appProcess.processName == packageName &&
                appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            ) {
                return true
            }
        }
        return false
    }
}
