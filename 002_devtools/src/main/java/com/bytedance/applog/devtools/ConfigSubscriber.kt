/*
 * Merges the "config" object of a JSONObject payload from the event bus into the matching app
 * instance's config, then posts that config to observers. Payloads of any other type are ignored,
 * as are those for which ClassPresence.isDevToolsApp returns true.
 */
package com.bytedance.applog.devtools

import com.bytedance.applog.log.EventBus.Subscription
import org.json.JSONObject

internal object ConfigSubscriber : Subscription {
    override fun sub(subscribed: Any?) {
        if (subscribed !is JSONObject || ClassPresence.isDevToolsApp(subscribed)) {
            return
        }
        val appId = ClassPresence.getAppId(subscribed)
        val instance = AppDebugState.registry.getInstance(appId)
        val config = subscribed.optJSONObject("config")
        if (config != null) {
            val keys = config.keys()
            while (keys.hasNext()) {
                val key = (keys.next() as String?)!!
                // Keys from the payload overwrite existing ones; keys the payload omits are kept.
                instance.config.put(key, config.opt(key))
            }
            instance.paramsLiveData.postValue(instance.config)
        }
    }
}
