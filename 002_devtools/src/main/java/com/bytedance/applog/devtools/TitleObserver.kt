package com.bytedance.applog.devtools

import androidx.lifecycle.Observer

/**
 * Shows each new title string in the given view.
 */
internal class TitleObserver(private val textView: TextInfoView) : Observer<String> {
    override fun onChanged(value: String) {
        textView.setText(value)
    }
}
