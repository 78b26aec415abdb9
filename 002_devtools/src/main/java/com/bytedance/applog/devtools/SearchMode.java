/*
 * Search scope choices: all fields or only the name.
 */
package com.bytedance.applog.devtools;

public enum SearchMode {
    ALL,
    NAME
}
