// Stand-in for the Shadowsocks library's guard that lets one instance of an activity do its setup.
package com.github.shadowsocks.utils

import android.app.Activity
import java.lang.ref.WeakReference

object SingleInstanceActivity {
    private val live = mutableMapOf<Class<*>, WeakReference<Activity>>()

    /**
     * Null when another instance of the activity's class is still alive.
     */
    fun register(activity: Activity): Activity? {
        val other = live[activity.javaClass]?.get()
        if (other != null && other !== activity && !other.isDestroyed) return null
        live[activity.javaClass] = WeakReference(activity)
        return activity
    }
}
