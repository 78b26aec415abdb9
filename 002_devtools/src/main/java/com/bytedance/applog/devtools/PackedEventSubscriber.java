/*
 * Records each incoming JSON event in the data store at the PACKED stage. The returned text is
 * dropped, and no LiveData list is updated.
 */
package com.bytedance.applog.devtools;

import com.bytedance.applog.log.EventBus;

import org.json.JSONObject;

public final class PackedEventSubscriber implements EventBus.Subscription {
    public static final PackedEventSubscriber INSTANCE = new PackedEventSubscriber();

    @Override // com.bytedance.applog.log.EventBus.Subscription
    public final void sub(Object obj) {
        if (obj == null || !(obj instanceof JSONObject)) {
            return;
        }
        DevtoolsDataStore.Companion.getInstance().recordEvent((JSONObject) obj, EventStage.PACKED);
    }
}
