/*
 * Copies identifiers from a JSON config into the per-app debug state, keyed by the app ID that
 * ClassPresence.getAppId reads from the same config. Any missing key is posted as an empty string.
 * When that app is the currently selected one, ssid, did and bdDid are also set as DevToolsAppLog
 * headers.
 */
package com.bytedance.applog.devtools

import org.json.JSONObject

/**
 * 将设备标识同步到对应应用的调试状态
 */
class InitEvents {

    companion object IdentityUpdater {

        fun update(config: JSONObject) {
            val appId = ClassPresence.getAppId(config)
            val ssid = config.optString("ssid", "")
            // Values are set with postValue, so update can be called from any thread and observers
            // receive the values later.
            AppDebugState.getInstance(appId).ssid.postValue(
                ssid
            )
            AppDebugState.getInstance(appId).installId.postValue(
                config.optString(
                    "installId",
                    ""
                )
            )
            // The config's uuid key is what fills buildInfo.
            AppDebugState.getInstance(appId).buildInfo.postValue(config.optString("uuid", ""))
            AppDebugState.getInstance(appId).uuidType.postValue(
                config.optString(
                    "uuidType",
                    ""
                )
            )

            val did = config.optString("did", "")
            AppDebugState.getInstance(appId).did.postValue(did)


            val bdDid = config.optString("bdDid", "")
            AppDebugState.getInstance(appId).bdDid.postValue(bdDid)

            // Headers follow only the selected app. An update for any other app changes only that
            // app's debug state.
            if (appId == AppDebugState.currentAppId.value) {
                DevToolsAppLog.setHeader("from_app_ssid", ssid)
                DevToolsAppLog.setHeader("from_app_did", did)
                DevToolsAppLog.setHeader("from_app_bd_did", bdDid)
            }
        }
    }
}
