package com.bytedance.applog.devtools

import androidx.lifecycle.Observer
import com.bytedance.applog.devtools.ui.StatusFragment
import com.bytedance.applog.devtools.ui.StatusFragment.Companion.updateStatusItems
import org.json.JSONObject

internal class ConfigStateObserver(
    private val fragment: StatusFragment,
    private val appId: String,
    private val enabled: Boolean
) : Observer<JSONObject> {

    override fun onChanged(v: JSONObject) {
        // Here v is the remote config, and the stored config fills the local config slot.
        fragment.updateStatusItems(
            appId,
            enabled,
            AppDebugState.getInstance(appId).config,
            v,
        )
    }
}
