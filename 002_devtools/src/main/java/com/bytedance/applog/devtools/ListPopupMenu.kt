/*
 * Shows a list of strings in a dropdown popup under an anchor view and reports the user's choice
 * to an ItemSelectCallback. The init block inflates the popup layout, builds the PopupWindow,
 * fills one row per item, and then either binds the popup to anchor clicks or shows it at once.
 * Tapping a row calls onSelect and then dismisses the popup, and every dismissal calls onDismiss.
 * The items list can be replaced, but rows are rebuilt only when populateItems is called.
 */
package com.bytedance.applog.devtools

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

internal class ListPopupMenu(
    val anchor: View,
    initialItems: List<String>,
    val listener: ItemSelectCallback,
    val showOnClick: Boolean
) {
    val popupWindow: PopupWindow
    val listLayout: LinearLayout
    /**
     * Assigning a new list does not refresh the rows; call populateItems afterwards.
     */
    var items: List<String> = initialItems

    init {
        val contextThemeWrapper = anchor.context
        val popupView = LayoutInflater.from(contextThemeWrapper)
            .inflate(R.layout.popup_menu, null, false)
        listLayout = popupView.findViewById(R.id.list)

        // The final true makes the popup focusable, so it takes focus while it is showing.
        popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow.isTouchable = true
        // The interceptor returns false, so each touch still reaches the popup's own views.
        popupWindow.setTouchInterceptor(PassThroughTouchListener)
        // Color 0 is fully transparent, so only the inflated layout's background is visible.
        popupWindow.setBackgroundDrawable(ColorDrawable(0))
        // This runs on every dismissal, including the one after a selection, so onDismiss always
        // comes after onSelect.
        popupWindow.setOnDismissListener { listener.onDismiss() }

        populateItems()

        if (showOnClick) {
            anchor.setOnClickListener {
                // This uses the same 2 px vertical offset as show().
                popupWindow.showAsDropDown(anchor, 0, 2)
            }
        } else {
            show()
        }
    }

    fun show() {
        popupWindow.showAsDropDown(anchor, 0, 2)
    }

    @SuppressLint("ClickableViewAccessibility")
    fun populateItems() {
        // Clearing first means repeated calls replace the rows instead of adding duplicates.
        listLayout.removeAllViews()
        for (item in items) {
            // The parent is passed only for layout params and is not attached here, since addView
            // below adds the row. The item layout's root must be a TextView, or the cast throws.
            val view = LayoutInflater.from(anchor.context).inflate(R.layout.popup_menu_item, listLayout, false) as TextView
            view.text = item
            view.setOnClickListener(MenuItemClickListener(item, this))
            view.setOnHoverListener(MenuItemHoverListener)
            listLayout.addView(view)
        }
    }

    object PassThroughTouchListener : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            return false
        }
    }

    class MenuItemClickListener(val item: String, val menu: ListPopupMenu) : View.OnClickListener {
        override fun onClick(v: View) {
            // onSelect runs before dismiss, so the listener sees the choice before onDismiss.
            menu.listener.onSelect(item)
            menu.popupWindow.dismiss()
        }
    }

    object MenuItemHoverListener : View.OnHoverListener {
        override fun onHover(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_HOVER_ENTER -> v.setBackgroundColor(Color.GRAY)
                // Resetting to color 0 makes the row transparent again; returning false leaves the
                // event to other handlers.
                MotionEvent.ACTION_HOVER_EXIT -> v.setBackgroundColor(0)
            }
            return false
        }
    }
}
