/*
 * Posts each incoming JSON object unchanged to that app's header LiveData.
 */
package com.bytedance.applog.devtools;

import androidx.lifecycle.MutableLiveData;

import com.bytedance.applog.log.EventBus;

import org.json.JSONObject;

public final class RawEventSubscriber implements EventBus.Subscription {
    public static final RawEventSubscriber INSTANCE = new RawEventSubscriber();

    @Override // com.bytedance.applog.log.EventBus.Subscription
    public final void sub(Object obj) {
        if (obj == null || !(obj instanceof JSONObject)) {
            return;
        }
        // Flagged payloads are dropped first. The header LiveData is cast to MutableLiveData so
        // that postValue can be called on it.
        if (ClassPresence.isDevToolsApp((JSONObject) obj)) {
            return;
        }
        ((MutableLiveData) AppDebugState.getInstance(ClassPresence.getAppId((JSONObject) obj)).getHeaderLiveData()).postValue(obj);
    }
}
