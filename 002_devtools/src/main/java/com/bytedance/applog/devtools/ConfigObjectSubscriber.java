/*
 * Posts the "config" object of each incoming JSON payload to that app's user info LiveData, and
 * skips payloads flagged by ClassPresence.isDevToolsApp.
 */
package com.bytedance.applog.devtools;

import com.bytedance.applog.log.EventBus;

import org.json.JSONObject;

public final class ConfigObjectSubscriber implements EventBus.Subscription {
    public static final ConfigObjectSubscriber INSTANCE = new ConfigObjectSubscriber();

    @Override // com.bytedance.applog.log.EventBus.Subscription
    public final void sub(Object obj) {
        if (obj == null || !(obj instanceof JSONObject)) {
            return;
        }
        if (ClassPresence.isDevToolsApp((JSONObject) obj)) {
            return;
        }
        // optJSONObject gives null when the key is missing or holds something other than an
        // object, and that case posts an empty JSONObject, so observers never get null from here.
        AppDebugState.getInstance(ClassPresence.getAppId((JSONObject) obj)).getUserInfo().postValue(((JSONObject) obj).optJSONObject("config") != null ? ((JSONObject) obj).optJSONObject("config") : new JSONObject());
    }
}
