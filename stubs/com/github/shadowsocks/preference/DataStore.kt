// Stand-in for the Shadowsocks library's settings store: the selected profile id, kept in the
// app's shared preferences; listeners hear of each change.
package com.github.shadowsocks.preference

import android.content.Context
import androidx.preference.PreferenceDataStore
import com.github.shadowsocks.Core

interface OnPreferenceDataStoreChangeListener {
    fun onPreferenceDataStoreChanged(store: PreferenceDataStore, key: String)
}

class PublicStore(context: Context) : PreferenceDataStore() {
    private val prefs = context.getSharedPreferences("shadowsocks", Context.MODE_PRIVATE)
    private val listeners = mutableSetOf<OnPreferenceDataStoreChangeListener>()

    fun registerChangeListener(listener: OnPreferenceDataStoreChangeListener) {
        listeners += listener
    }

    fun unregisterChangeListener(listener: OnPreferenceDataStoreChangeListener) {
        listeners -= listener
    }

    override fun getLong(key: String, defValue: Long) = prefs.getLong(key, defValue)

    override fun putLong(key: String, value: Long) {
        prefs.edit().putLong(key, value).apply()
        listeners.toList().forEach { it.onPreferenceDataStoreChanged(this, key) }
    }
}

object DataStore {
    val publicStore by lazy { PublicStore(Core.app) }

    var profileId: Long
        get() = publicStore.getLong("profileId", 0L)
        set(value) = publicStore.putLong("profileId", value)
}
