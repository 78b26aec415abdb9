/*
 * Shows a navigation entry whose icon and label come from DevTools XML attributes, starting in its
 * unselected look.
 */
package com.bytedance.applog.devtools.ui.component

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.applog.devtools.R

@SuppressLint("ViewConstructor", "Recycle")
class NavItemView(context: Context, attrs: AttributeSet?): FrameLayout(context, attrs) {
    var text: TextView
    var icon: ImageView
    /**
     * Kept open after init so that showUnselected can read the unselected icon again on each call.
     */
    @SuppressLint("CustomViewStyleable")
    val styleAttributes: TypedArray

    init {
        this.styleAttributes = context.obtainStyledAttributes(attrs, R.styleable.DevTools)
        inflate(context, R.layout.nav_item, this)
        this.text = findViewById<TextView>(R.id.text)
        this.icon = findViewById<ImageView>(R.id.icon)

        val label = this.styleAttributes.getString(R.styleable.DevTools_text)
        // A missing label becomes an empty string, replacing whatever text the layout had.
        this.text.text = label ?: ""
        showUnselected()
    }

    fun showUnselected() {
        this.icon.setImageDrawable(this.styleAttributes.getDrawable(R.styleable.DevTools_unselected_icon))
        // Applies a fixed grey regardless of the attributes.
        this.text.setTextColor(Color.parseColor("#86909C"))
    }
}
