/*
 * Pushes each observed String value into the TextInfoView's text.
 */
package com.bytedance.applog.devtools

import androidx.lifecycle.Observer

internal class SetTextObserver(
    val textView: TextInfoView
) : Observer<String> {
    override fun onChanged(value: String) {
        textView.setText(value)
    }
}
