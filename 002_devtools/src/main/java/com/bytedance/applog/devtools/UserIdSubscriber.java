/*
 * Copies identity fields from each incoming JSON payload into that app's LiveData. user_unique_id
 * goes to build info, user_unique_id_type goes to the uuid type, and the whole copy goes to the
 * profile LiveData.
 */
package com.bytedance.applog.devtools;

import com.bytedance.applog.log.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserIdSubscriber implements EventBus.Subscription {
    public static final UserIdSubscriber INSTANCE = new UserIdSubscriber();

    @Override // com.bytedance.applog.log.EventBus.Subscription
    public final void sub(Object obj) {
        if (obj == null || !(obj instanceof JSONObject)) {
            return;
        }
        if (ClassPresence.isDevToolsApp((JSONObject) obj)) {
            return;
        }
        JSONObject json;
        try {
            // Parsing the string form gives a separate object, so later changes to the bus payload
            // do not reach observers. A parse failure is rethrown unchecked.
            json = new JSONObject(obj.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // Each field is posted only when its key is present, so a missing key leaves the earlier
        // value in place.
        if (json.has("user_unique_id")) {
            AppDebugState.getInstance(ClassPresence.getAppId((JSONObject) obj)).getBuildInfo().postValue(json.optString("user_unique_id"));
        }
        if (json.has("user_unique_id_type")) {
            AppDebugState.getInstance(ClassPresence.getAppId((JSONObject) obj)).getUuidType().postValue(json.optString("user_unique_id_type"));
        }
        AppDebugState.getInstance(ClassPresence.getAppId((JSONObject) obj)).getProfileLiveData().postValue(json);
    }
}
