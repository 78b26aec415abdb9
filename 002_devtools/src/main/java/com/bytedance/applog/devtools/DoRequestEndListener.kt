/*
 * Receives request-end messages from the event bus and passes each response to NetworkMonitor,
 * matched to its request by nid. Messages that come from DevTools itself are ignored.
 */
package com.bytedance.applog.devtools

import com.bytedance.applog.log.EventBus
import org.json.JSONObject

object DoRequestEndListener : EventBus.Subscription {
    override fun sub(msg: Any?) {
        if (msg is JSONObject) {
            if (ClassPresence.isDevToolsApp(msg)) {
                // 忽略 DevTools 自身的请求
                return
            }
            val nid = msg.optString("nid")
            // A message without a nid can't be matched to a recorded request, so it is dropped.
            if (nid.isEmpty()) {
                return
            }
            // A missing status code becomes -1. A missing time falls back to the moment the
            // message is handled.
            val statusCode = msg.optInt("statusCode", -1)
            val responseString = msg.optString("responseString")
            val responseByte = msg.opt("responseByte")
            val time = msg.optLong("time", System.currentTimeMillis())
            val header = msg.optJSONObject("header")
            // responseByte is passed only when it is a ByteArray. Any other value is passed as
            // null.
            NetworkMonitor.getInstance().updateResponse(
                ClassPresence.getAppId(msg),
                nid,
                statusCode,
                responseString,
                if (responseByte is ByteArray) {responseByte} else null,
                header,
                time
            )
        }
    }
}
