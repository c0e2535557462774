// Stand-in for the V2Ray library's config store (not served by any registry): imported configs and
// the selected index, kept as JSON in the app's shared preferences.
package com.v2ray.ang.util

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

class AngConfig(var index: Int = -1, val configs: MutableList<Config> = mutableListOf()) {
    class Config(val remarks: String, val json: String)

    /**
     * The selected config's JSON, or null when none is selected.
     */
    val selected get() = configs.getOrNull(index)?.json
}

object AngConfigManager {
    private val gson = Gson()
    private lateinit var prefs: SharedPreferences
    lateinit var configs: AngConfig
        private set

    fun init(context: Context) {
        prefs = context.getSharedPreferences("ang_config", Context.MODE_PRIVATE)
        configs = prefs.getString("configs", null)?.let { gson.fromJson(it, AngConfig::class.java) } ?: AngConfig()
    }

    /**
     * Adds the config under the name, in place of one of the same name, and selects it.
     */
    fun importCustomizeConfig(json: String, name: String) {
        configs.configs.removeAll { it.remarks == name }
        configs.configs += AngConfig.Config(name, json)
        configs.index = configs.configs.lastIndex
        prefs.edit().putString("configs", gson.toJson(configs)).apply()
    }
}
