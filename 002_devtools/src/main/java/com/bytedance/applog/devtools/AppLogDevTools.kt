/*
 * Public entry point for the devtools. It holds flags that other classes read, such as
 * floatingButtonVisible and removeEventWhenClear, opens the main panel, and registers OpenApi
 * credentials for each app ID.
 */
package com.bytedance.applog.devtools

import android.util.Log
import kotlin.jvm.JvmField

object AppLogDevTools {

    @JvmField
    var floatingButtonVisible: Boolean = true

    @JvmField
    var removeLogWhenClear: Boolean = false

    @JvmField
    var removeEventWhenClear: Boolean = false

    @JvmField
    var trackEnabled: Boolean = true

    @JvmStatic
    fun show() {
        MainPanelDialog.open()
    }

    /**
     * OpenApi使用的AK、SK
     */
    @JvmStatic
    fun setOpenApiAuthKey(appId: String, ak: String, sk: String) {
        // All three values must be non-empty. Otherwise only a warning is logged, and any
        // credentials stored earlier for that app stay in place.
        if (appId.isNotEmpty() && ak.isNotEmpty() && sk.isNotEmpty()) {
            KeyRegistry.metaCache.put(appId, ApiCredentials(ak, sk))
        } else {
            Log.w("AppLogDevTools", "[setOpenApiAuthKey] param invalid")
        }
    }
}
