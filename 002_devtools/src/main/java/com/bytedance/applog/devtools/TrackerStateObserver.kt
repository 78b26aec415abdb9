/*
 * On each change of the observed JSON, shows the AppLog version and whether auto-tracking is on.
 * It then refreshes the status items, passing this JSON and the app's deviceInfo, or an empty
 * object when none has been posted.
 */
package com.bytedance.applog.devtools

import androidx.lifecycle.Observer
import com.bytedance.applog.devtools.ui.StatusFragment
import com.bytedance.applog.devtools.ui.StatusFragment.Companion.updateStatusItems
import org.json.JSONObject

internal class TrackerStateObserver(
    private val fragment: StatusFragment,
    private val trackEnabled: Boolean,
    private val appId: String,
) : Observer<JSONObject> {

    override fun onChanged(v: JSONObject) {
        val info = mutableMapOf<String, String>()
        // A missing version key is shown as "--".
        info["版本号"] = v.optString("AppLog版本号", "--")
        // Uses the flag captured at construction, not the current AppLogDevTools.trackEnabled
        // value.
        info["全埋点版本"] = if (trackEnabled) "是" else "否"
        fragment.versionItem.showCompleted(info)

        // Falls back to an empty remote config when none has been posted yet for this app.
        fragment.updateStatusItems(
            appId,
            trackEnabled,
            v,
            AppDebugState.getInstance(appId).deviceInfo.value ?: JSONObject()
        )
    }

}
