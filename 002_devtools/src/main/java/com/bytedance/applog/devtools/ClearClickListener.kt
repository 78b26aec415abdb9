package com.bytedance.applog.devtools

import android.view.View

internal object ClearClickListener : View.OnClickListener {

    override fun onClick(v: View) {
        DevToolsDialog.showDialog(
            title = "确认清空列表？",
            message = "确认后事件将清空",
            positiveText = "清空",
            positiveListener = ClearEventsListener,
            negativeText = "取消",
        )
    }

    object ClearEventsListener : View.OnClickListener {

        /**
         * With removeEventWhenClear the events are deleted. Otherwise they stay, and offset moves
         * to the current count.
         */
        override fun onClick(v: View) {
            AppState.state.apply {
                if (AppLogDevTools.removeEventWhenClear) {
                    events.clear()
                } else {
                    offset = events.size
                }
            }.refreshEvents()
        }
    }
}
