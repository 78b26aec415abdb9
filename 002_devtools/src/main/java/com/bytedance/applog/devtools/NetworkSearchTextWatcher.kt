/*
 * Filters the network monitor by URL keyword as the search text changes. Only the after-change
 * callback acts.
 */
package com.bytedance.applog.devtools

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import org.json.JSONObject

internal class NetworkSearchTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        return
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        return
    }

    override fun afterTextChanged(s: Editable?) {
        val text = s.toString()
        val networkMonitor: NetworkMonitor = NetworkMonitor.getInstance()

        networkMonitor.urlKeyword = text
        networkMonitor.refresh()

        // Each edit that leaves a non-empty keyword logs a devtools_search_net event with that
        // keyword; clearing the field only refreshes.
        if (!TextUtils.isEmpty(text)) {
            val json = JSONObject().put("key", text)
            // Skipped when appLogInstance is null.
            DevToolsAppLog.appLogInstance?.onEventV3("devtools_search_net", json)
        }
    }
}
