/*
 * A FrameLayout that inflates the placeholder layout into itself and shows tip in its text view;
 * an empty tip leaves the layout's own text in place.
 */
package com.bytedance.applog.devtools

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

@SuppressLint("ViewConstructor", "Recycle")
internal class PlaceholderView(
    context: Context,
    val tip: String = "暂无内容"
) : FrameLayout(context) {

    var textView: TextView

    init {
        View.inflate(context, R.layout.placeholder, this)
        textView = findViewById(R.id.text)
        if (tip.isNotEmpty()) {
            textView.text = tip
        }
    }
}
