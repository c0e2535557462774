// Stand-ins for two screens of the Shadowsocks library that this app never opens: the app only
// reads their static hooks, which stay empty.
package com.github.shadowsocks

import androidx.recyclerview.widget.RecyclerView
import com.github.shadowsocks.bg.BaseService

object MainActivity {
    var stateListener: ((BaseService.State) -> Unit)? = null
}

class ProfilesFragment {
    companion object {
        var instance: ProfilesFragment? = null
    }

    val profilesAdapter: RecyclerView.Adapter<*>? = null

    fun onTrafficPersisted(profileId: Long) {}
}
