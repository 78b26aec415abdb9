/*
 * Sort direction choices: descending or ascending.
 */
package com.bytedance.applog.devtools;

public enum SortOrder {
    DESC,
    ASC
}
