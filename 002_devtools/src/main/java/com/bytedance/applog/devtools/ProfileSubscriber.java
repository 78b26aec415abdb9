/*
 * Passes each incoming JSON payload to InitEvents.IdentityUpdater.update, ignoring null or
 * non-JSON input and payloads flagged by ClassPresence.isDevToolsApp.
 */
package com.bytedance.applog.devtools;

import com.bytedance.applog.log.EventBus;

import org.json.JSONObject;

public final class ProfileSubscriber implements EventBus.Subscription {
    public static final ProfileSubscriber INSTANCE = new ProfileSubscriber();

    @Override // com.bytedance.applog.log.EventBus.Subscription
    public final void sub(Object obj) {
        if (obj == null || !(obj instanceof JSONObject)) {
            return;
        }
        if (ClassPresence.isDevToolsApp((JSONObject) obj)) {
            return;
        }
        InitEvents.IdentityUpdater.update((JSONObject) obj);
    }
}
