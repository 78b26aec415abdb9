/*
 * Asks the user to confirm clearing the log list and passes ClearLogConfirmListener as the confirm
 * action.
 */
package com.bytedance.applog.devtools

import android.view.View

object ClearLogClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        DevToolsDialog.helper.showDialog(
            "确认清空列表？",
            "确认后日志将清空",
            "清空",
            "取消",
            clickConfirmListener = ClearLogConfirmListener
        )
    }
}
