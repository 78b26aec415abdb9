/*
 * Holds an ascending or descending sort order for an icon button. Each click flips the order,
 * updates the icon and reports the new order to an optional SortOrderListener. applySortOrder sets
 * an order from code with the same effects.
 */
package com.bytedance.applog.devtools.ui.component

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.bytedance.applog.devtools.R
import com.bytedance.applog.devtools.SortOrder
import com.bytedance.applog.devtools.SortOrderListener

@SuppressLint("ViewConstructor", "Recycle")
class SortBtn(context: Context, attributeSet: AttributeSet?): FrameLayout(context, attributeSet) {
    val icon: ImageView
    /**
     * Starts as ASC without setting an icon, so the first icon shown is whatever the sort_btn
     * layout provides.
     */
    private var sortOrder: SortOrder = SortOrder.ASC
    private var listener: SortOrderListener? = null

    init {
        inflate(context, R.layout.sort_btn, this)
        this.icon = findViewById(R.id.btn)
        this.icon.setOnClickListener {
            if (this.sortOrder == SortOrder.ASC) {
                this.icon.setImageResource(R.drawable.sort_desc_icon)
                this.sortOrder = SortOrder.DESC
                listener?.onSortChanged(this.sortOrder)
            } else {
                this.icon.setImageResource(R.drawable.sort_asc_icon)
                this.sortOrder = SortOrder.ASC
                listener?.onSortChanged(this.sortOrder)
            }
        }
    }

    /**
     * Call this before applySortOrder if the initial order should also be reported.
     */
    fun setListener(l: SortOrderListener) {
        this.listener = l
    }

    /**
     * Notifies the listener even when the order is unchanged; for example, applying ASC to a
     * button already in ASC still calls onSortChanged(ASC).
     */
    fun applySortOrder(order: SortOrder) {
        when (order) {
            SortOrder.DESC -> {
                this.icon.setImageResource(R.drawable.sort_desc_icon)
                this.sortOrder = SortOrder.DESC
                listener?.onSortChanged(this.sortOrder)
            }
            SortOrder.ASC -> {
                this.icon.setImageResource(R.drawable.sort_asc_icon)
                this.sortOrder = SortOrder.ASC
                listener?.onSortChanged(this.sortOrder)
            }
        }
    }
}
