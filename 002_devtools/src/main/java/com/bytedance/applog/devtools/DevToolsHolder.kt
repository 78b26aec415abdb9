/*
 * Declares no members; only an empty companion object is defined.
 */
package com.bytedance.applog.devtools

class DevToolsHolder {
    companion object
}
