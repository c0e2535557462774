// Stand-in for the Shadowsocks library's traffic bar: shows the rates and, when given, the totals.
package com.github.shadowsocks.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class StatsBar(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    fun updateTraffic(txRate: Long, rxRate: Long, txTotal: Long?, rxTotal: Long?) {
        text = "↑ $txRate B/s  ↓ $rxRate B/s" +
            if (txTotal != null && rxTotal != null) "\n↑ $txTotal B  ↓ $rxTotal B" else ""
    }
}
