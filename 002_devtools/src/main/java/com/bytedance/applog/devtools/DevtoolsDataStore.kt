/*
 * Feeds AppLog event JSON into the shared AppState. recordEvent stores host events, while
 * updateUploadStatus marks stored events as uploaded or failed and keeps a per-app status list.
 * Both reach AppState through its provider, and one EventRecorder is shared through the companion.
 */
package com.bytedance.applog.devtools

import org.json.JSONObject

class DevtoolsDataStore {

    class EventRecorder {
        fun recordEvent(event: JSONObject, stage: EventStage): String? {
            val appId = event.optString("\$\$APP_ID")
            // Events from the devtools' own app id, or named with the devtools_ prefix, are
            // neither stored nor reported, which the caller sees as null.
            if (appId == ClassPresence.getDevtoolsAppId()) {
                return null
            }
            val eventName = event.optString("event")
            if (eventName.startsWith("devtools_")) {
                return null
            }
            val type = event.optString("\$\$EVENT_TYPE")
            val eventLocalId = event.optString("\$\$EVENT_LOCAL_ID")
            // The internal keys are removed from the passed object itself, so the stored JSON
            // holds only event data. An event without a type is not stored, yet its app id is
            // still returned.
            if (type.isNotEmpty()) {
                event.remove("\$\$EVENT_TYPE")
                event.remove("\$\$EVENT_LOCAL_ID")
                event.remove("\$\$APP_ID")
                AppState.provider.getInstance().addEvent(TrackEvent(appId, type, eventLocalId, event, stage, 0))
            }

            return appId
        }

        fun updateUploadStatus(appId: String, event: JSONObject) {
            val status = event.optString("\$\$UPLOAD_STATUS")
            val localIds = HashSet<String>()
            // Ids come from a collection under one key or, failing that, a JSON array under the
            // other; nothing is updated when neither yields an id.
            if (event.has("\$\$EVENT_LOCAL_IDS")) {
                @Suppress("UNCHECKED_CAST")
                val eventLocalIds = event.opt("\$\$EVENT_LOCAL_IDS") as Iterable<String>?
                eventLocalIds?.let { localIds.addAll(it) }
            } else if (event.has("\$\$EVENT_LOCAL_ID_ARRAY")) {
                val eventLocalIdArray = event.optJSONArray("\$\$EVENT_LOCAL_ID_ARRAY")
                eventLocalIdArray?.let {
                    val len = eventLocalIdArray.length()
                    for (idx in 0 until len) {
                        val id = eventLocalIdArray.optString(idx)
                        localIds.add(id)
                    }
                }
            }

            if (localIds.isNotEmpty()) {
                AppState.provider.getInstance().updateUploadStatus(localIds, status)
                if (appId.isNotEmpty()) {
                    val statusList = AppState.provider.getInstance().uploadStatuses.value ?: mutableListOf()
                    val successAppId = "S:$appId"
                    val failedAppId = "F:$appId"
                    // Each app id keeps at most one entry, S: or F:, and the latest status wins:
                    // success for "123" drops "F:123" and adds "S:123".
                    if (status == "success") {
                        statusList.remove(failedAppId)
                        if (!statusList.contains(successAppId)) {
                            statusList.add(successAppId)
                        }
                    } else {
                        statusList.remove(successAppId)
                        if (!statusList.contains(failedAppId)) {
                            statusList.add(failedAppId)
                        }
                    }

                    // The list already held by the LiveData is changed in place before being
                    // posted again.
                    AppState.provider.getInstance().uploadStatuses.postValue(statusList)
                }
            }
        }
    }

    companion object {
        val instance = EventRecorder()
    }
}
