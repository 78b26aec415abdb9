/*
 * Rotates its icon between 0 and 90 degrees on each click and tells a VisibilityToggle to show or
 * hide accordingly.
 */
package com.bytedance.applog.devtools.ui.component

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.bytedance.applog.devtools.R
import com.bytedance.applog.devtools.VisibilityToggle

@SuppressLint("ViewConstructor", "Recycle")
class MoreBtn (context: Context, attrs: AttributeSet?): FrameLayout(context, attrs) {
    /**
     * Holds the current target angle, 0 or 90, which decides the branch the next click takes.
     */
    private var rotate = 0f
    private var listener: VisibilityToggle? = null

    init {
        // Inflating with this as root returns this view, so the click listener covers the whole
        // button.
        val layout = inflate(context, R.layout.more_btn, this)
        val icon = layout.findViewById<ImageView>(R.id.btn_icon)
        layout.setOnClickListener {
            if (rotate > 0) {
                icon.animate().rotation(0f)
                // With no listener set, a click only rotates the icon.
                listener?.hide()
                rotate = 0f
            } else {
                icon.animate().rotation(90f)
                listener?.show()
                rotate = 90f
            }
        }
    }

    fun setListener(l: VisibilityToggle) {
        this.listener = l
    }
}
