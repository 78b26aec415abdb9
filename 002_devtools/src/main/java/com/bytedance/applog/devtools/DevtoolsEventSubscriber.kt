/*
 * Passes each JSON bus payload to the data store's upload-status update under its embedded app id,
 * and drops payloads that are not JSON.
 */
package com.bytedance.applog.devtools

import com.bytedance.applog.log.EventBus
import org.json.JSONObject

object DevtoolsEventSubscriber: EventBus.Subscription {
    override fun sub(eventId: Any?) {
        if (eventId is JSONObject) {
            val appId = eventId.optString("\$\$APP_ID")
            DevtoolsDataStore.instance.updateUploadStatus(appId, eventId)
        }
    }
}
