package com.bytedance.applog.devtools

import androidx.lifecycle.Observer

/**
 * Shows each new subtitle string in the given view.
 */
internal class SubtitleObserver(private val textView: TextInfoView) : Observer<String> {
    override fun onChanged(value: String) {
        textView.setText(value)
    }
}
