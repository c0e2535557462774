/*
 * Checks app start and one inset listener under Robolectric. The first test resolves the launcher
 * intent, opens LoginActivity with it and prints the view tree it shows. The second gives
 * MainListListener a bottom system inset and reads back the view's padding.
 */
package com.velritra.vpn

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat
import com.github.shadowsocks.widget.MainListListener
import com.velritra.vpn.prefs.UserPreferences
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import store.falconvpn.R

@RunWith(RobolectricTestRunner::class)
class LauncherTest {

    /**
     * The start as Android does it: the MAIN/LAUNCHER intent is resolved and its activity opened;
     * what the screen shows is printed (the README's start command runs this test).
     */
    @Test
    fun launcherOpensLoginWithSavedPin() {
        val app = RuntimeEnvironment.getApplication()
        UserPreferences.pin = "4711"
        // Resolved from the manifest, so this fails if LoginActivity is no longer the
        // MAIN/LAUNCHER activity.
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(LoginActivity::class.java.name, launcher.component!!.className)

        val activity = Robolectric.buildActivity(LoginActivity::class.java, launcher).setup().get()
        // On start, the screen fills the pin field with the saved pin.
        assertEquals("4711", activity.findViewById<EditText>(R.id.pinEditText).text.toString())
        // Walks the tree depth first, two spaces deeper per level. Text views print their text,
        // and edit texts also print their hint.
        fun print(view: View, indent: String) {
            val text = (view as? TextView)?.let { " \"${it.text}\"" + if (it is EditText) " hint \"${it.hint}\"" else "" } ?: ""
            println("$indent${view.javaClass.simpleName}$text")
            if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), "$indent  ")
        }
        println("== ${activity.title}")
        // android.R.id.content is the root that holds the activity's own layout.
        print(activity.findViewById(android.R.id.content), "")
    }

    @Test
    fun mainListListenerPadsBottomByDimenPlusInset() {
        // A different padding on every side shows that only the bottom one changes.
        val view = View(RuntimeEnvironment.getApplication()).apply { setPadding(1, 2, 3, 4) }
        val insets = WindowInsetsCompat.Builder()
            .setSystemWindowInsets(Insets.of(0, 0, 0, 30)).build().toWindowInsets()!!
        view.setOnApplyWindowInsetsListener(MainListListener)
        view.dispatchApplyWindowInsets(insets)
        val base = view.resources.getDimensionPixelOffset(R.dimen.main_list_padding_bottom)
        // The bottom padding is replaced by the dimension plus the inset, and the old 4 is
        // dropped. With a dimension of 16 px and an inset of 30, the bottom becomes 46.
        assertEquals(listOf(1, 2, 3, base + 30), listOf(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom))
    }
}
