/*
 * Builds one status row by inflating its layout into itself and filling the label and value texts,
 * drawing the value in the given color; nothing changes after construction.
 */
package com.bytedance.applog.devtools

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView

@SuppressLint("ViewConstructor", "Recycle")
class StatusCheckItemView(
    context: Context,
    label: String,
    text: String,
    color: Int
) : FrameLayout(context) {

    init {
        inflate(context, R.layout.status_check_item, this)
        val labelView = findViewById<TextView>(R.id.label)
        val textView = findViewById<TextView>(R.id.text)
        labelView.text = label
        textView.text = text
        textView.setTextColor(color)
    }
}
