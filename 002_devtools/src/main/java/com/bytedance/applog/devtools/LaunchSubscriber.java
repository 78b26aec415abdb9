/*
 * Sets that app's init status to a fixed status string when a launch payload arrives, ignoring
 * null or non-JSON input and payloads flagged by ClassPresence.isDevToolsApp.
 */
package com.bytedance.applog.devtools;

import com.bytedance.applog.log.EventBus;

import org.json.JSONObject;

public final class LaunchSubscriber implements EventBus.Subscription {
    public static final LaunchSubscriber INSTANCE = new LaunchSubscriber();

    @Override // com.bytedance.applog.log.EventBus.Subscription
    public final void sub(Object obj) {
        if (obj == null || !(obj instanceof JSONObject) || ClassPresence.isDevToolsApp((JSONObject) obj)) {
            return;
        }
        AppDebugState.getInstance(ClassPresence.getAppId((JSONObject) obj)).getInitStatus().postValue("已启动");
    }
}
