/*
 * Root view of the dialog that ties window attach and detach to a DialogController and routes the
 * back key through it.
 */
package com.bytedance.applog.devtools.ui.component

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.KeyEvent
import android.widget.RelativeLayout
import com.bytedance.applog.devtools.DialogController

class DialogRootView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    private var listener: DialogController? = null

    init {
        // Focus in touch mode lets this view receive key events, which the back handling depends
        // on.
        requestFocusAll()
    }

    fun requestFocusAll() {
        isFocusableInTouchMode = true
        isFocusable = true
        requestFocus()
    }

    fun setListener(ls: DialogController) {
        listener = ls
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        listener?.show()
    }

    override fun onDetachedFromWindow() {
        // Runs before the base class detach work, so the controller hears of the dismissal first.
        listener?.onDismiss()
        super.onDetachedFromWindow()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Copied to a local so the smart cast to non-null holds for the canDismiss call.
        val listener = listener
        // A back key release is consumed only when the view is attached, a controller is set and
        // canDismiss returns true; key down and every other case go to default dispatch.
        return if (isAttachedToWindow && event.action == KeyEvent.ACTION_UP
                && event.keyCode == KeyEvent.KEYCODE_BACK && listener != null
                && listener.canDismiss()) true else super.dispatchKeyEvent(event)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
    }
}
