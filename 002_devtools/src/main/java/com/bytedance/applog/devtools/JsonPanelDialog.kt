/*
 * Shows one tracked event as JSON. Binding happens only when the inflated view is an EventJsonView
 * and a callback was given, and the close button then dismisses the dialog's layout controller.
 */
package com.bytedance.applog.devtools

import android.view.View
import com.bytedance.applog.devtools.ui.component.EventJsonView

class JsonPanelDialog(val appId: String, val callback: TrackEvent?): InflatedPanel(R.layout.event_jsonview) {
    override fun bind(
        dialog: DevToolsDialog,
        contentView: View
    ) {
        val cb = callback;
        if (contentView is EventJsonView && cb != null) {
            val jsonView: EventJsonView = contentView
            jsonView.bindEvent(appId, cb)
            jsonView.setCloseOnClickListener(JsonCloseListener(dialog))
        }
    }

    // JSON 关闭按钮
    internal class JsonCloseListener(private val dialog: DevToolsDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            dialog.layoutController.dismiss()
        }
    }
}
