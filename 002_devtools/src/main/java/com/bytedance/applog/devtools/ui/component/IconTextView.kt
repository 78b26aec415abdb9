/*
 * Combines an icon, a label and an optional count in one view, set either from the DevTools XML
 * attributes or from the secondary constructor's arguments. The count text is made visible only
 * when a value is given. setNum updates the text and shows the whole view again.
 */
package com.bytedance.applog.devtools.ui.component

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.applog.devtools.R

@SuppressLint("ViewConstructor", "Recycle")
class IconTextView(context: Context, attrs: AttributeSet?): FrameLayout(context, attrs) {
    val icon: ImageView
    val text: TextView
    val num: TextView

    init {
        inflate(context, R.layout.icon_text, this)

        this.icon = findViewById<ImageView>(R.id.icon)
        this.text = findViewById<TextView>(R.id.text)
        this.num = findViewById<TextView>(R.id.num)

        // With null attrs, as from the secondary constructor, no XML values are present, so only
        // the default number color below applies.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.DevTools)
        val label = ta.getString(R.styleable.DevTools_text)
        if (label != null) {
            this.text.text = label
        }
        // The attribute is read as a string only to test whether it is set; the drawable itself is
        // then loaded from the same index.
        val icon = ta.getString(R.styleable.DevTools_text_icon)
        if (icon != null) {
            this.icon.setImageDrawable(ta.getDrawable(R.styleable.DevTools_text_icon))
        }
        val num = ta.getString(R.styleable.DevTools_num)
        if (num != null) {
            this.num.text = ta.getString(R.styleable.DevTools_num)
            this.num.visibility = VISIBLE
        }
        val numColor = ta.getColor(R.styleable.DevTools_num_color, Color.parseColor("#333333"))
        this.num.setTextColor(numColor)
    }

    /**
     * Runs the primary init with null attrs first, then overrides the label and icon; an empty num
     * leaves the count text as the layout has it.
     */
    constructor(context: Context, icon: Int, text: String, num: String) : this(context, null) {
        this.text.text = text
        this.icon.setImageResource(icon)
        if (num.isNotEmpty()) {
            this.num.text = num
            this.num.visibility = VISIBLE
        }
    }

    /**
     * Shows this whole view, which undoes a GONE set by a caller such as EventJsonView.bindEvent.
     */
    fun setNum(num: Int) {
        this.num.text = num.toString()
        this.visibility = VISIBLE
    }

    fun setText(t: String) {
        this.text.text = t
    }

    fun setTextColor(color: Int) {
        this.text.setTextColor(color)
    }
}
