/*
 * Stage tags that are passed to the data store when an event is recorded.
 */
package com.bytedance.applog.devtools;

public enum EventStage {
    COLLECTED,
    ACCEPTED,
    DB_SAVED,
    PACKED,
    UPLOADED,
    UPLOAD_FAILED
}
