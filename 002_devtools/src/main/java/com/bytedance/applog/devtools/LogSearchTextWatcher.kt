/*
 * Applies the search box text as the log filter keyword after every edit and reapplies the
 * filters. When the text is not empty, it also logs a devtools_search_log event carrying the text
 * under key.
 */
package com.bytedance.applog.devtools

import android.text.Editable
import android.text.TextWatcher
import org.json.JSONObject

class LogSearchTextWatcher : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(editable: Editable?) {
        editable?.toString()?.let { text ->
            LogFilter.providerInstance.getInstance().apply {
                this.keyword = text
                applyFilters()
            }
            // Empty text still updates the filter but sends no event.
            if (text.isNotEmpty()) {
                val params = JSONObject()
                params.put("key", text)
                // 搜索框事件
                DevToolsAppLog.appLogInstance?.onEventV3("devtools_search_log", params)
            }
        }
    }
}
