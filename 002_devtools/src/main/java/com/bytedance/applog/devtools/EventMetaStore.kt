/*
 * Persists event metadata per app id in a private SharedPreferences file, storing the JSON array
 * as a string together with the save time in milliseconds.
 */
package com.bytedance.applog.devtools

import android.content.Context
import android.content.SharedPreferences
import com.bytedance.applog.devtools.provider.AppLifeCycleProvider
import org.json.JSONArray

object EventMetaStore {
    fun saveEventMeta(appId: String, data: JSONArray) {
        // With no app context yet, getPreferences returns null and nothing is saved.
        getPreferences()?.edit()?.also {
            it.putString("event_meta@${appId}", data.toString())
            it.putLong("event_meta_ts@${appId}", System.currentTimeMillis())
        }?.apply()
    }

    fun getPreferences(): SharedPreferences? {
        return AppLifeCycleProvider.appContext?.getSharedPreferences("devtools_event_meta", Context.MODE_PRIVATE)
    }
}
