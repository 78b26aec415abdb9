/*
 * Implements a drop-down field: the text view shows the chosen value, and a click opens a
 * ListPopupMenu over the current items while the arrow turns. Picking an item writes it into the
 * text and passes it to the listener set by setOnSelectListener, while setItems replaces the list
 * and keeps the shown text valid.
 */
package com.bytedance.applog.devtools.ui.component

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.applog.devtools.ItemSelectCallback
import com.bytedance.applog.devtools.ListPopupMenu
import com.bytedance.applog.devtools.R
import com.bytedance.applog.devtools.StringCallback

class DropMenu(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    @SuppressLint("CustomViewStyleable")
    private val styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.DevTools)
    val textView: TextView
    val arrow: ImageView
    private val items = mutableListOf<String>()
    private var onSelectListener: StringCallback? = null

    init {
        val dropView = inflate(context, R.layout.drop_menu, this)
        textView = findViewById(R.id.value)
        arrow = findViewById(R.id.arrow)

        // The text attribute has to be read before recycle, after which the typed array must not
        // be used.
        val text = styledAttrs.getString(R.styleable.DevTools_text)
        styledAttrs.recycle()
        if (text != null) {
            textView.text = text
        }
        dropView.setOnClickListener { v: View ->
            arrow.animate().rotation(180F)
            // The items list is handed over at click time, so the menu is built from whatever
            // setItems last stored.
            ListPopupMenu(v, items, object : ItemSelectCallback {
                override fun onSelect(item: String) {
                    textView.text = item
                    onSelectListener?.accept(item)
                }

                override fun onDismiss() {
                    // Turns the arrow back from the rotation applied on click.
                    arrow.animate().rotation(0F)
                }
            }, showOnClick = false)
        }
    }

    fun setOnSelectListener(l: StringCallback) {
        onSelectListener = l
    }

    fun setItems(data: List<String>) {
        this.items.clear()
        this.items.addAll(data)
        // A blank or no longer listed text falls back to the first item, so text "b" with new
        // items [a, c] becomes "a"; the select listener is not called here, and an empty list
        // leaves the text unchanged.
        if (data.isNotEmpty() && (textView.text.isEmpty() || !data.contains(textView.text))) {
            textView.text = data[0]
        }
    }
}
