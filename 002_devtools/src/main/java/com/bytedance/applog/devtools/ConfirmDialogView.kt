/*
 * Fills a confirm dialog layout from constructor values when the panel is bound: title and content
 * text, optional labels for the OK, cancel and third buttons, and their click actions. OK and
 * cancel each run their listener, if any, and then dismiss the dialog through its layout
 * controller.
 */
package com.bytedance.applog.devtools

import android.view.View
import android.widget.Button
import android.widget.TextView

class ConfirmDialogView(
        val title: String,
        val content: String,
        val okText: String?,
        val cancelText: String?,
        val onOk: View.OnClickListener?,
        val onCancel: View.OnClickListener?,
        val otherText: String?,
        val onOther: View.OnClickListener?
) : InflatedPanel(R.layout.dialog_confirm) {

    override fun bind(dialog: DevToolsDialog, view: View) {
        val titleView = view.findViewById<TextView>(R.id.title)
        val contentView = view.findViewById<TextView>(R.id.content)
        val btnOk = view.findViewById<Button>(R.id.btn_ok)
        val btnCancel = view.findViewById<Button>(R.id.btn_cancel)
        val btnOther = view.findViewById<Button>(R.id.btn_other)

        titleView.text = title
        contentView.text = content
        // A null label leaves whatever text the layout gives the button.
        if (okText != null) {
            btnOk.text = okText
        }
        if (cancelText != null) {
            btnCancel.text = cancelText
        }
        btnOk.setOnClickListener {
            onOk?.onClick(it)
            dialog.layoutController.dismiss()
        }
        btnCancel.setOnClickListener {
            onCancel?.onClick(it)
            dialog.layoutController.dismiss()
        }
        // The third button is shown only when otherText is set. Its listener is attached as is, so
        // clicking it does not dismiss the dialog.
        if (otherText != null) {
            btnOther.text = otherText
            btnOther.visibility = View.VISIBLE
            onOther?.apply {
                btnOther.setOnClickListener(this)
            }
        }
    }
}
