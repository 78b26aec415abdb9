/*
 * Turns a JSON array of event metadata into EventMeta entries on the app's EventValidator, then
 * makes every event in the AppState provider's instance recompute its stats. Entries and
 * parameters without a name are skipped. A repeated name overwrites the earlier entry.
 */
package com.bytedance.applog.devtools

import android.util.Log
import androidx.lifecycle.Observer
import org.json.JSONArray
import org.json.JSONObject

internal class EventMetaObserver(
    val appId: String,
) : Observer<JSONArray> {
    override fun onChanged(arr: JSONArray) {
        // Throws if no validator is registered for appId, so one must exist before this observer
        // receives data.
        val validator = (EventValidator.getInstance(appId) ?: throw NullPointerException())
        Log.i(
            "EventValidator",
            "Set ${arr?.length() ?: 0} event meta to ${validator.appId}..."
        )
        if (arr != null) {
            val count = arr.length()
            for (i in 0 until count) {
                val obj = arr.optJSONObject(i) ?: continue
                val eventName = obj.optString("name")
                if (eventName.isNullOrEmpty()) {
                    continue
                }
                // linkedMapOf keeps the params in the array's order.
                val params = linkedMapOf<String, TextHolder>()
                run {
                    val paramArr = obj.optJSONArray("params") ?: return@run
                    val count2 = paramArr.length()
                    for (j in 0 until count2) {
                        val paramObj = paramArr.optJSONObject(j) ?: continue
                        val paramName = paramObj.optString("name")
                        if (paramName.isNullOrEmpty()) {
                            continue
                        }
                        params[paramName] = TextHolder(paramName, paramObj.optString("value_type"))
                    }
                }
                validator.events[eventName] = EventMeta(
                    name = eventName,
                    params = params,
                    label = obj.optString("cn_name", eventName),
                    type = obj.optInt("status", 1),
                )
            }
        }
        // Runs for an empty arr too, so stats are refreshed on every change.
        AppState.provider.getInstance().events.forEach {
            it.computeStats()
        }
    }
}
