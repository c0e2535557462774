/*
 * Gives every process of the app the same preferences file, named after the package as Android
 * names its default preferences.
 */
package com.velritra.vpn

import android.content.Context
import android.content.SharedPreferences

/**
 * Preferences that the app's processes share: MODE_MULTI_PROCESS reloads the file when another
 * process has changed it.
 */
object MultiprocessPreferences {

    /**
     * MODE_MULTI_PROCESS is deprecated, so the warning is suppressed here.
     */
    @Suppress("DEPRECATION")
    fun getDefaultSharedPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences("${context.packageName}_preferences", Context.MODE_MULTI_PROCESS)
}
