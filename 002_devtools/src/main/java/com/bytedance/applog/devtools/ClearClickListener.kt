/*
 * Handles the clear button. A click asks for confirmation first. Confirming either empties the
 * events and resets offset to 0, or keeps them and moves offset to the current size; the list is
 * then refreshed.
 */
package com.bytedance.applog.devtools

import android.view.View

internal object ClearClickListener : View.OnClickListener {

    override fun onClick(v: View) {
        DevToolsDialog.helper.showDialog(
            title = "确认清空列表？",
            msg = "确认后事件将清空",
            confirmBtnTitle = "清空",
            clickConfirmListener = ClearEventsListener,
            cancelBtnTitle = "取消",
        )
    }

    object ClearEventsListener : View.OnClickListener {

        override fun onClick(v: View) {
            AppState.provider.getInstance().apply {
                if (AppLogDevTools.removeEventWhenClear) {
                    events.clear()
                    offset = 0
                } else {
                    // Example: with 40 stored events, offset becomes 40 while all 40 stay in the
                    // list.
                    offset = events.size
                }
            }.refreshEvents()
        }
    }
}
