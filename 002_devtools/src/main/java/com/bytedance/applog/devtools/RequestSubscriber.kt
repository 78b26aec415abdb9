/*
 * Receives event-bus payloads and, for JSONObjects that ClassPresence.isEmpty rejects, adds any
 * NetworkInfo parsed from them to NetworkMonitor.
 */
package com.bytedance.applog.devtools

import com.bytedance.applog.log.EventBus
import org.json.JSONObject

object RequestSubscriber : EventBus.Subscription {
    override fun sub(data: Any?) {
        if (data !is JSONObject) return
        if (ClassPresence.isEmpty(data)) {
            return
        }
        val instance = NetworkInfo.getInstance(data)
        if (instance != null) {
            NetworkMonitor.getInstance().addNetwork(instance)
        }
    }

}
