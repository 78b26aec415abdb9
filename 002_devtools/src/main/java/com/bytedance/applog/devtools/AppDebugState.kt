/*
 * Keeps one observable debug-state holder per app id, and publishes the list of known ids and the
 * selected id through shared LiveData. Holders are created lazily or by registration. Each
 * holder's LiveData fields are posted to by other code and observed by the UI. Every update uses
 * postValue, so it may come from any thread and reaches observers on the main thread. The registry
 * methods synchronize on the companion, so map changes and the first-registration check cannot
 * interleave.
 */
package com.bytedance.applog.devtools

import androidx.lifecycle.MutableLiveData
import org.json.JSONArray
import org.json.JSONObject

class AppDebugState {
    companion object registry {
        private var instances = mutableMapOf<String, AppDebugState>()
        var currentAppId = MutableLiveData<String>()
        var appIds = MutableLiveData<List<String>>()

        @JvmStatic
        @Synchronized
        fun getInstance(appId: String): AppDebugState {
            // getInstance never returns null: an unknown id gets a fresh holder, so callers may
            // fetch state before register has run for that id.
            if (!instances.containsKey(appId)) {
                instances[appId] = AppDebugState()
            }
            return instances[appId]!!
        }

        @Synchronized
        fun register(id: String, channel: String) {
            var firstTime = false
            id.let {
                // A holder stored under this placeholder key is moved to the real id, so state
                // gathered before the id was known carries over; this path does not mark the id as
                // first.
                val placeholder = "--"
                if (instances.containsKey(placeholder)) {
                    val old = instances.get(placeholder)
                    instances[it] = old!!
                    instances.remove(placeholder)
                } else {
                    if (!instances.containsKey(it)) {
                        // Only an id added to an empty map becomes current, e.g. registering A
                        // then B leaves A selected.
                        firstTime = instances.isEmpty()
                        instances[it] = AppDebugState()
                        appIds.postValue(instances.keys.toList())
                    }
                }

                instances[it]!!.appId.postValue(it)
                instances[it]!!.channel.postValue(channel)

                if (firstTime) {
                    setCurrentAppId(it)
                }
            }
        }

        @Synchronized
        fun setCurrentAppId(id: String) {
            this.currentAppId.postValue(id)
        }
    }

    val appId = MutableLiveData<String>()

    val channel = MutableLiveData<String>()
    val sdkVersion = MutableLiveData<String>()
    val buildInfo = MutableLiveData<String>()
    val installId = MutableLiveData<String>()
    val uuidType = MutableLiveData<String>()
    val did = MutableLiveData<String>()
    val ssid = MutableLiveData<String>()
    val bdDid = MutableLiveData<String>()
    val lastEvent = MutableLiveData<String>()
    val debugMode = MutableLiveData<String>()
    val logLevel = MutableLiveData<String>()
    val initStatus = MutableLiveData<String>()
        .also {
            it.postValue("未初始化")
        }

    val headerLiveData = MutableLiveData<JSONObject>()
    val paramsLiveData = MutableLiveData<JSONObject>()

    var config: JSONObject = JSONObject()
    var deviceInfo = MutableLiveData<JSONObject>()
    var userInfo = MutableLiveData<JSONObject>()
    var appInfo = MutableLiveData<JSONObject>()
    var eventList = MutableLiveData<JSONArray>()
    var logList = MutableLiveData<JSONArray>()
    val traceList = MutableLiveData<JSONArray>()
    val profileLiveData = MutableLiveData<JSONObject>()
    val blocklistLiveData = MutableLiveData<JSONObject>()
}
