/*
 * A small tag view that inflates its own layout and exposes the one TextView inside it, whose text
 * setText replaces.
 */
package com.bytedance.applog.devtools.ui.component

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.applog.devtools.R

@SuppressLint("ViewConstructor", "Recycle")
class WarningTag(context: Context, attr: AttributeSet?) : FrameLayout(context, attr) {
    val textView: TextView

    init {
        inflate(context, R.layout.warning_tag, this)
        textView = findViewById(R.id.text)
    }

    /**
     * Has the same effect as assigning textView.text directly, since that field is public.
     */
    fun setText(txt: String) {
        textView.text = txt
    }
}
