/*
 * A plain spacer view that inflates the blank layout into itself and sets its own size; the
 * two-argument form spans the full parent width.
 */
package com.bytedance.applog.devtools

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout

@SuppressLint("ViewConstructor", "Recycle")
class DividerView(context: Context, layoutWidth: Int, layoutHeight: Int) :
    FrameLayout(context) {

    constructor(context: Context, layoutHeight: Int) : this(context, LayoutParams.MATCH_PARENT, layoutHeight)

    init {
        inflate(context, R.layout.blank, this)
        layoutParams = LayoutParams(layoutWidth, layoutHeight)
    }
}
