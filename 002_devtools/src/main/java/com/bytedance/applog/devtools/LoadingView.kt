/*
 * Inflates the loading layout into this frame and shows the given text in its text view.
 */
package com.bytedance.applog.devtools

import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView

internal class LoadingView(context: Context, text: String) : FrameLayout(context) {
    init {
        inflate(context, R.layout.loading, this)

        findViewById<TextView>(R.id.text).setText(text)
    }
}
