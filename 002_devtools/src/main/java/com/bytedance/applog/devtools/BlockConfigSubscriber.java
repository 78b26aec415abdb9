/*
 * Event bus subscriber that posts the "config" JSON array from an incoming payload to that app's
 * log list LiveData.
 */
package com.bytedance.applog.devtools;

import com.bytedance.applog.log.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BlockConfigSubscriber implements EventBus.Subscription {
    public static final BlockConfigSubscriber INSTANCE = new BlockConfigSubscriber();

    @Override // com.bytedance.applog.log.EventBus.Subscription
    public final void sub(Object obj) {
        JSONArray config;
        // Returns early for null or non-JSON input, for payloads flagged by
        // ClassPresence.isDevToolsApp, and when the array is missing or empty.
        if (obj == null || !(obj instanceof JSONObject) || ClassPresence.isDevToolsApp((JSONObject) obj) || (config = ((JSONObject) obj).optJSONArray("config")) == null || config.length() == 0) {
            return;
        }
        AppDebugState.getInstance(ClassPresence.getAppId((JSONObject) obj)).getLogList().postValue(config);
    }
}
