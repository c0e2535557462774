package com.velritra.vpn

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/**
 * Runs the paused main looper until the condition holds, giving background work time to finish.
 */
fun idleUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}
