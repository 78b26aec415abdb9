/*
 * Handles init messages from the event bus. Each JSONObject that ClassPresence does not mark as
 * the devtools app registers its app id and channel, posts a status text and any config, then
 * loads event metadata on a new thread. The loader uses the app's cached metadata in preferences
 * when it is under six hours old and parses. Otherwise it fetches the metadata through
 * KeyRegistry, and it posts the list to that app's traceList only when the list is non-empty.
 */
package com.bytedance.applog.devtools

import android.util.Log
import com.bytedance.applog.log.EventBus
import org.json.JSONArray
import org.json.JSONObject

object DevToolsSubscriber : EventBus.Subscription {
    override fun sub(o: Any?) {
        if (o is JSONObject && !ClassPresence.isDevToolsApp((o))) {
            val appId: String = ClassPresence.getAppId(o)
            val channel = o.optString("channel", "--")
            AppDebugState.registry.register(appId, channel)
            AppDebugState.registry.getInstance(appId).initStatus.postValue("正在初始化...")
            val state = AppDebugState.registry.getInstance(appId)
            val config = o.optJSONObject("config")
            if (config != null) {
                state.config = config
                state.paramsLiveData.postValue(config)
            }
            Thread(EventMetaLoader(appId)).start()
        }
    }

    class EventMetaLoader(private val appId: String) : Runnable {
        override fun run() {
            var meta: JSONArray? = null
            val prefs = EventMetaStore.getPreferences()
            if (prefs!= null) {
                // A missing timestamp reads as -1, which always counts as expired.
                val ts= prefs.getLong("event_meta_ts@" + appId, -1)

                // 缓存6小时
                val threshold = 1000*60*60*6L
                // Example: a cache written 7 hours ago is 25,200,000 ms old, above the 21,600,000
                // ms limit, so it is skipped.
                if (System.currentTimeMillis() - ts > threshold) {
                    meta = null
                } else{
                    val json = prefs.getString("event_meta@" + appId, "")
                    if (json != null && json.isNotEmpty()) {
                        try {
                            meta = JSONArray(json)
                        } catch (t: Throwable) {
                            Log.e("getLocalEventMeta", "error",t)
                        }
                    }
                }

            }

            if (meta == null) {
                meta = KeyRegistry.getInstance().fetchAppLogMeta(appId, false)
                // Only non-empty results are cached, so an empty reply is fetched again next time.
                if (meta.length() > 0) {
                    EventMetaStore.saveEventMeta(appId, meta)
                } else{
                    meta = JSONArray()
                }
            }

            if (meta.length() > 0) {
                AppDebugState.registry.getInstance(appId).traceList.postValue(meta)
            }
        }
    }
}
