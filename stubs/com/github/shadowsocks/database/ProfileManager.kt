// Stand-in for the Shadowsocks library's profile database: profiles kept as JSON in the app's
// shared preferences, so that the screens, the tunnel service and the receiver read the same ones.
package com.github.shadowsocks.database

import android.content.Context
import com.github.shadowsocks.Core
import com.google.gson.Gson
import com.google.gson.JsonParser
import java.io.InputStream

class Profile(val id: Long, var name: String?, val host: String, val remotePort: Int, val password: String, val method: String)

object ProfileManager {
    private val gson = Gson()
    private val prefs get() = Core.app.getSharedPreferences("profiles", Context.MODE_PRIVATE)

    private fun getAllProfiles(): List<Profile> =
        gson.fromJson(prefs.getString("profiles", "[]"), Array<Profile>::class.java).toList()

    private fun save(profiles: List<Profile>) = prefs.edit().putString("profiles", gson.toJson(profiles)).apply()

    fun getActiveProfiles(): List<Profile>? = getAllProfiles().ifEmpty { null }

    fun getProfile(id: Long) = getAllProfiles().firstOrNull { it.id == id }

    fun clear() = save(emptyList())

    /**
     * Each stream holds one Shadowsocks config object; with replace, a profile of the same name
     * gives way to the new one.
     */
    fun createProfilesFromJson(jsons: Sequence<InputStream>, replace: Boolean = false) {
        val profiles = getAllProfiles().toMutableList()
        for (json in jsons) {
            val config = json.reader().use { JsonParser.parseReader(it) }.asJsonObject
            val name = config.get("remarks")?.asString
            if (replace) profiles.removeAll { it.name == name }
            profiles += Profile((profiles.maxOfOrNull { it.id } ?: 0L) + 1, name, config.get("server").asString,
                config.get("server_port").asInt, config.get("password").asString, config.get("method").asString)
        }
        save(profiles)
    }
}
