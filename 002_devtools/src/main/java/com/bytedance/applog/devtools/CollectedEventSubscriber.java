/*
 * Records each incoming JSON event in the data store at the COLLECTED stage and appends the
 * returned text to the app-wide collected LiveData list.
 */
package com.bytedance.applog.devtools;

import com.bytedance.applog.log.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class CollectedEventSubscriber implements EventBus.Subscription {
    public static final CollectedEventSubscriber INSTANCE = new CollectedEventSubscriber();

    @Override // com.bytedance.applog.log.EventBus.Subscription
    public final void sub(Object obj) {
        if (obj == null || !(obj instanceof JSONObject)) {
            return;
        }
        CharSequence extract = DevtoolsDataStore.Companion.getInstance().recordEvent((JSONObject) obj, EventStage.COLLECTED);
        // A null or empty result means there is nothing to show, so the list is left untouched.
        if (extract != null && extract.length() > 0) {
            List list = (List) AppState.Companion.getProvider().getInstance().getCollected().getValue();
            // Before the first post the LiveData holds no list, so a new list is started here.
            if (list == null) {
                list = new ArrayList();
            }
            list.add(extract);
            // postValue may be called from any thread, and the same list object is handed back
            // after it has been changed.
            AppState.Companion.getProvider().getInstance().getCollected().postValue(list);
        }
    }
}
