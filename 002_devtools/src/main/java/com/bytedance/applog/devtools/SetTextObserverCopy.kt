package com.bytedance.applog.devtools

import androidx.lifecycle.Observer

/**
 * Same behavior as SetTextObserver: each emitted string is set on the TextInfoView.
 */
internal class SetTextObserverCopy(
    val textView: TextInfoView
) : Observer<String> {
    override fun onChanged(value: String) {
        textView.setText(value)
    }
}
