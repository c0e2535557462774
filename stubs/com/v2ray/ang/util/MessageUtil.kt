// Stand-in for the V2Ray library's messages to its tunnel service, sent as app-scoped broadcasts.
package com.v2ray.ang.util

import android.content.Context
import android.content.Intent
import com.v2ray.ang.service.V2RayVpnService

object MessageUtil {
    fun sendMsg2Service(context: Context, what: Int, content: String) {
        context.sendBroadcast(Intent(V2RayVpnService.ACTION_SERVICE).setPackage(context.packageName)
            .putExtra("key", what).putExtra("content", content))
    }
}
