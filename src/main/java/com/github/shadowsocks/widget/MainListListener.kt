/*
 * Sets a view's bottom padding to a fixed dimension plus the bottom system-window inset, keeps its
 * other padding, and returns the insets unchanged.
 */
package com.github.shadowsocks.widget

import android.view.View
import android.view.WindowInsets
import com.github.shadowsocks.R

object MainListListener : View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsets): WindowInsets {
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight,
                view.resources.getDimensionPixelOffset(R.dimen.main_list_padding_bottom) +
                        insets.systemWindowInsetBottom)
        return insets
    }
}
