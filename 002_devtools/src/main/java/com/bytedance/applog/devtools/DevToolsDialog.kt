/*
 * Shows panel dialogs over the activity's root FrameLayout. Each DevToolsDialog inflates the
 * dialog layout, builds a DialogLayoutController and pushes it onto the shared dialogStack. show
 * attaches the view, counts it as open and moves focus to it. DialogFactory wraps a content panel
 * (confirm, JSON or event detail) in a dialog and shows it, and it gives the controller the root
 * size and bottom inset. contextRef and rootFrameLayout must be set before any dialog is built.
 */
package com.bytedance.applog.devtools

import android.app.Activity
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.LinkedList

class DevToolsDialog constructor(val bindView: InflatedPanel) {

    companion object {
        var rootFrameLayout: WeakReference<FrameLayout>? = null
        var contextRef: WeakReference<Activity>? = null

        /**
         * Each new controller takes this value as its stacking index; show raises it and the
         * controller's delayed removal lowers it.
         */
        @Volatile
        var openDialogCount = 0
        val dialogStack = LinkedList<DialogLayoutController>()
        val helper = DialogFactory()
    }

    val bounds: Rect?
        get() = bindView.bounds
    /**
     * Inflation needs a live activity in contextRef, or construction throws NullPointerException.
     * This must stay declared before layoutController, which reads dialogView during its own init.
     */
    val dialogView =
        LayoutInflater.from(contextRef?.get() ?: throw NullPointerException()).inflate(R.layout.dialog, null)

    val layoutController = DialogLayoutController(this, openDialogCount)

    init {
        dialogStack.add(layoutController)
    }

    fun show() {
        (dialogView.parent as? ViewGroup)?.removeView(dialogView)
        // Any earlier parent is dropped on the line above, because a view can belong to only one
        // parent at a time.
        rootFrameLayout?.get()?.addView(dialogView)
        openDialogCount++
        layoutController.rootView.apply {
            isFocusableInTouchMode = true
            isFocusable = true
            requestFocus()
        }
    }

    class DialogFactory {

        fun showDialog(
            title: String,
            msg: String,
            confirmBtnTitle: String? = null,
            cancelBtnTitle: String? = null,
            clickConfirmListener: View.OnClickListener? = null,
            clickAppListener: View.OnClickListener? = null,
            appName: String? = null,
            clickCancelListener: View.OnClickListener? = null
        ): DevToolsDialog? {
            // Returns null only when no activity reference was ever set; a reference whose
            // activity is gone still goes on to construction.
            if (contextRef == null) return null
            val target = DevToolsDialog(
                ConfirmDialogView(
                    title,
                    msg,
                    confirmBtnTitle,
                    cancelBtnTitle,
                    clickConfirmListener,
                    clickAppListener,
                    appName,
                    clickCancelListener
                )
            )
            target.show()
            return target
        }

        fun showFromJson(params: JSONObject?): DevToolsDialog? {
            if (contextRef == null) return null
            params ?: return null
            val target = DevToolsDialog(JsonContentView(params))
            target.show()
            return target
        }

        fun showEventDetail(appId: String, event: TrackEvent): DevToolsDialog? {
            if (contextRef == null) return null
            val target = DevToolsDialog(JsonPanelDialog(appId, event))
            target.show()
            return target
        }

        fun getActivityRef(): WeakReference<Activity>? {
            return contextRef
        }

        fun getRootHeight(): Int {
            if (rootFrameLayout == null) return 0
            // Uses measuredHeight, so the result is 0 until the root has been measured.
            return rootFrameLayout!!.get()!!.measuredHeight
        }

        fun getRootWidth(): Int {
            if (rootFrameLayout == null) return 0
            return rootFrameLayout!!.get()!!.measuredWidth
        }

        fun getNavigationBarHeight(): Int {
            if (contextRef == null
                || rootFrameLayout == null
            ) return 0

            val resourceId =
                contextRef!!.get()!!.resources.getIdentifier("status_bar_height", "dimen", "android")
            val statusBarHeight = contextRef!!.get()!!.resources.getDimensionPixelSize(resourceId)

            val rect1 = Rect()
            rootFrameLayout!!.get()!!.getGlobalVisibleRect(rect1)
            val screenHeight = contextRef!!.get()!!.resources.displayMetrics.heightPixels
            // Example: a visible bottom of 2200, heightPixels of 2000 and a status bar of 80 give
            // 2200 - 2000 - 80 = 120. The controller uses only a positive result as extra bottom
            // padding.
            return rect1.bottom - screenHeight - statusBarHeight
        }
    }
}
