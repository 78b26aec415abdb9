/*
 * Posts the "config" JSON object from an incoming payload to that app's device info LiveData.
 */
package com.bytedance.applog.devtools;

import com.bytedance.applog.log.EventBus;

import org.json.JSONObject;

public final class MonitorConfigSubscriber implements EventBus.Subscription {
    public static final MonitorConfigSubscriber INSTANCE = new MonitorConfigSubscriber();

    @Override // com.bytedance.applog.log.EventBus.Subscription
    public final void sub(Object obj) {
        JSONObject config;
        // Returns early for null or non-JSON input, for flagged payloads, and when the object is
        // missing or has no keys.
        if (obj == null || !(obj instanceof JSONObject) || ClassPresence.isDevToolsApp((JSONObject) obj) || (config = ((JSONObject) obj).optJSONObject("config")) == null || config.length() == 0) {
            return;
        }
        AppDebugState.getInstance(ClassPresence.getAppId((JSONObject) obj)).getDeviceInfo().postValue(config);
    }
}
