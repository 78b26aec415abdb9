/*
 * Two request states: still in progress or completed.
 */
package com.bytedance.applog.devtools;

public enum RequestState {
    REQUESTING,
    COMPLETED
}
