// Stand-in for the V2Ray library's service helpers: start and stop the tunnel service stand-in.
package com.v2ray.ang.util

import android.content.Context
import android.content.Intent
import com.v2ray.ang.service.V2RayVpnService

object Utils {
    fun startVService(context: Context) {
        context.startService(Intent(context, V2RayVpnService::class.java))
    }

    fun stopVService(context: Context) = MessageUtil.sendMsg2Service(context, V2RayVpnService.MSG_STOP, "")
}
