/*
 * A panel that shows a JSONObject in a JsonView and wires its close button to dismiss the dialog's
 * layout.
 */
package com.bytedance.applog.devtools

import android.view.View
import com.bytedance.applog.devtools.ui.component.JsonView
import org.json.JSONObject

class JsonContentView(
    val json: JSONObject,
) : InflatedPanel(R.layout.jsonview) {
    override fun bind(dialog: DevToolsDialog, panelView: View) {
        (panelView as? JsonView)?.apply {
            setJson(json)
            setCloseOnClickListener(CloseClickListener(dialog))
        }
    }

    class CloseClickListener(
        private val dialog: DevToolsDialog,
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            dialog.layoutController.dismiss()
        }
    }
}
