/*
 * After every edit, applies the search box text as the shared event filter and refreshes the event
 * list; a non-empty keyword is also reported as an event through the devtools' own logger when one
 * exists.
 */
package com.bytedance.applog.devtools

import android.text.Editable
import android.text.TextWatcher
import org.json.JSONObject

class SearchTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, st: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, st: Int, before: Int, count: Int) {}
    override fun afterTextChanged(editable: Editable?) {
        editable ?: return
        val keyword = editable.toString()
        val state = AppState.provider.getInstance()
        state.keywordFilter = keyword
        state.refreshEvents()
        // 上报搜索关键词
        if (keyword.isNotEmpty()) {
            val params = JSONObject()
            params.put("key", keyword)
            DevToolsAppLog
                .appLogInstance
                ?.onEventV3("devtools_search_event", params)
        }
    }
}
