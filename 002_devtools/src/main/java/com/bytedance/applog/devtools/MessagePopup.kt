/*
 * Attaches a tap-to-show message bubble to a view. The constructor inflates the popup layout with
 * the message and wraps it in a wrap-content, focusable PopupWindow. It then sets root's click
 * listener, so each click shows the bubble just above root and forwards the click to the optional
 * listener.
 */
package com.bytedance.applog.devtools

import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

internal class MessagePopup(
    private val root: View,
    private val message: String,
    private val clickListener: View.OnClickListener?,
) {
    private var popupWindow: PopupWindow? = null

    init {
        val context = root.context
        val view: View = LayoutInflater.from(context).inflate(R.layout.popup_message, null, false);
        val tv: TextView = view.findViewById(R.id.text)
        tv.text = message
        // -2 is WRAP_CONTENT for both width and height, and the final true makes the window
        // focusable.
        popupWindow = PopupWindow(view, -2, -2, true)
        popupWindow!!.isTouchable = true
        // The interceptor returns false, so every touch continues to the popup's normal handling.
        popupWindow!!.setTouchInterceptor(PassThroughTouchListener)
        popupWindow!!.setBackgroundDrawable(ColorDrawable(0))
        // 18dp in pixels, used so the bubble overlaps root's top edge; for example, at density 2.0
        // it is 36px.
        val c = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            18f,
            view.resources.displayMetrics
        )
        root.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val Ds = IntArray(2)
                root.getLocationOnScreen(Ds)
                // Measuring with 0 (an UNSPECIFIED spec) gives the content's natural height before
                // it is shown, which the y offset below needs.
                view.measure(0, 0)
                // Gravity 0 takes raw screen coordinates, aligning the bubble's left edge with
                // root. Example: root at y=500, a bubble 80px tall and c=36 give a y of 456.
                popupWindow!!.showAtLocation(
                    root,
                    0,
                    Ds[0],
                    Ds[1] - view.measuredHeight + c.toInt()
                )
                clickListener?.onClick(root)
            }
        })
    }

    internal object PassThroughTouchListener : View.OnTouchListener {

        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            return false
        }
    }
}
