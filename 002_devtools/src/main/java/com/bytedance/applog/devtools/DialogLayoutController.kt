/*
 * Slides a dialog's content panel up from the bottom of the root while its background fades in,
 * and on dismiss slides it back down and removes it. The constructor sets the starting
 * transparency, stacking offset and padding, installs a DialogController on the root view and
 * starts the entry through a posted ShowAnimationRunnable. That runnable runs after layout, so the
 * content height is known. While the dialog shows, a global layout listener keeps the content
 * pinned to the bottom. dismiss reverses both animations, and 300 ms later it detaches the view,
 * updates the shared open count and dialog stack, and hands focus to the dialog below.
 */
package com.bytedance.applog.devtools

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import com.bytedance.applog.devtools.ui.component.DialogContentView
import com.bytedance.applog.devtools.ui.component.DialogRootView
import kotlin.math.roundToInt

class DialogLayoutController(
    private val dialog: DevToolsDialog,
    dialogOpenIndex: Int
) :
    ViewTreeObserver.OnGlobalLayoutListener {

    val rootView = dialog.dialogView.findViewById<DialogRootView>(R.id.box_root)
    val contentView = dialog.dialogView.findViewById<DialogContentView>(R.id.content)

    var isShowing = false

    init {
        //默认背景透明
        setBackgroundAlpha(rootView, 0f)
        // Each open dialog below this one adds 30, so a third dialog (index 2) gets 60.
        contentView.topLess = dialogOpenIndex * 30

        rootView.setOnClickListener {
            dismiss()
        }

        val padding = Rect(
            contentView.paddingLeft,
            contentView.paddingTop,
            contentView.paddingRight,
            contentView.paddingBottom
        )
        // Negative bound values keep the content view's own padding
        val bounds = dialog.bounds
        if (bounds != null) {
            // For bounds (-1, 40, -1, 0), top becomes 40 and bottom becomes 0, while left and
            // right keep the layout's padding.
            if (bounds.left >= 0) {
                padding.left = bounds.left
            }
            if (bounds.top >= 0) {
                padding.top = bounds.top
            }
            if (bounds.right >= 0) {
                padding.right = bounds.right
            }
            if (bounds.bottom >= 0) {
                padding.bottom = bounds.bottom
            }
        }
        val navigationBarHeight = DevToolsDialog.helper.getNavigationBarHeight()
        // A positive inset is added to the bottom padding; zero or a negative value leaves the
        // padding unchanged.
        if (navigationBarHeight > 0) {
            contentView.setPadding(
                padding.left,
                padding.top,
                padding.right,
                padding.bottom + navigationBarHeight
            )
        } else {
            contentView.setPadding(padding.left, padding.top, padding.right, padding.bottom)
        }

        rootView.setListener(object : DialogController {
            override fun show() {
                isShowing = true
                rootView.visibility = View.VISIBLE
                val contentView = this@DialogLayoutController.contentView
                val contentLayout = dialog.bindView
                // A bound view that sits in another parent is moved here, since a view can have
                // only one parent. One that is already inside contentView is neither bound nor
                // added again.
                contentLayout.view?.let {
                    if (it.parent != null) {
                        if (it.parent == contentView) return@let
                        val contentParent = it.parent as ViewGroup
                        contentParent.removeView(it)
                    }
                    contentLayout.bind(dialog, contentLayout.view!!)
                    contentView.addView(it)
                }
                //layout finish 拿到 height 后 播放动画
                val rootViewHeight = DevToolsDialog.helper.getRootHeight()
                this@DialogLayoutController.contentView.y = rootViewHeight.toFloat()
                // Posting delays the animation until after the pending layout pass, when
                // contentView.height is known.
                contentView.post(ShowAnimationRunnable(this@DialogLayoutController, rootViewHeight.toFloat()))
            }

            override fun canDismiss(): Boolean {
                // Returns true when this call started a dismiss, and false when the dialog was not
                // showing.
                if (isShowing) {
                    dismiss()
                    return true
                }
                return false
            }

            override fun onDismiss() {
            }

        })
        updatePosition()
    }

    class ShowAnimationRunnable(private val controller: DialogLayoutController, private val rootViewHeight: Float)
        : Runnable {
        override fun run() {
            val contentView = controller.contentView
            // Example: a root height of 2000 and a content height of 800 slide the content from y
            // 2000 to 1200, so its bottom edge meets the root's bottom.
            val endY = rootViewHeight - contentView.height
            val contentViewAnimator = ObjectAnimator.ofFloat(
                contentView,
                "y",
                contentView.y,
                endY
            ).setDuration(300)
            // With auto cancel on, this animator stops when another ObjectAnimator on the same
            // view and property starts.
            contentViewAnimator.setAutoCancel(true)
            contentViewAnimator.interpolator = DecelerateInterpolator(2f)
            contentViewAnimator.start()
            val rootViewAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(300)
            rootViewAnimator.addUpdateListener { animation ->
                controller.setBackgroundAlpha(
                    controller.rootView, animation.animatedValue as Float
                )
            }
            rootViewAnimator.start()
            // From here on, onGlobalLayout re-pins the content's bottom after any later layout,
            // until dismiss removes the listener.
            controller.contentView.viewTreeObserver.addOnGlobalLayoutListener(controller)
        }
    }

    private fun updatePosition() {
        //layout finish 拿到 height 后 播放动画
        val rootViewHeight = DevToolsDialog.helper.getRootHeight()
        contentView.y = rootViewHeight.toFloat()
        contentView.post(ShowAnimationRunnable(this@DialogLayoutController, rootViewHeight.toFloat()))
    }

    fun dismiss() {
        // A second dismiss, e.g. a tap during the fade-out, does nothing.
        if (!isShowing) return
        isShowing = false
        // content 动画
        val contentViewAnimator = ObjectAnimator.ofFloat(
            this@DialogLayoutController.contentView,
            "y",
            this@DialogLayoutController.contentView.y,
            rootView.height.toFloat()
        ).setDuration(300)
        // The content slides to a y equal to the root view's height, fully below it, while the
        // background fades out over the same 300 ms.
        contentViewAnimator.start()
        // root 动画 立刻开始
        val rootViewAnimator = ValueAnimator.ofFloat(1f, 0f).setDuration(300)
        rootViewAnimator.addUpdateListener { animation ->
            val alpha: Float = animation.animatedValue as Float
            setBackgroundAlpha(rootView, alpha)
            // The root is hidden only on the final frame, when the animated alpha is exactly 0.
            if (alpha == 0f) {
                rootView.visibility = View.GONE
            }
        }
        rootViewAnimator.start()
        // 延时删除 View
        Handler(Looper.getMainLooper()).postDelayed(Runnable {
            // The delay matches the animation duration, so the view is removed after both
            // animations have ended.
            DevToolsDialog.openDialogCount--
            if (dialog.dialogView.parent != null && dialog.dialogView.parent is ViewGroup) {
                val it = dialog.dialogView.parent as ViewGroup
                it.removeView(dialog.dialogView)
            } else {
                if (DevToolsDialog.rootFrameLayout == null) return@Runnable
                DevToolsDialog.rootFrameLayout!!.get()!!.removeView(dialog.dialogView)
            }
            val indexOf = DevToolsDialog.dialogStack.indexOf(dialog.layoutController)
            // Index 0 has no dialog below it, so focus moves back only when indexOf is at least 1.
            if (indexOf > 0) {
                DevToolsDialog.dialogStack[indexOf - 1].rootView.apply {
                    isFocusableInTouchMode = true
                    isFocusable = true
                    requestFocus()
                }
            }
            // The controller leaves dialogStack only when its panel's shouldShow() returns true.
            if (dialog.bindView.shouldShow() && indexOf >= 0) {
                DevToolsDialog.dialogStack.removeAt(indexOf)
            }
        }, 300)
        contentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        contentView.viewTreeObserver.removeGlobalOnLayoutListener(this)
        dialog.bindView.onHidden()
    }

    override fun onGlobalLayout() {
        val rootViewHeight = DevToolsDialog.helper.getRootHeight()
        contentView.y = rootViewHeight - contentView.height.toFloat()
    }

    private fun setBackgroundAlpha(view: View, alpha: Float) {
        val drawable = view.background.mutate()
        // An alpha of 0.5 maps to 255 * 0.5 = 127.5, which roundToInt makes 128. mutate keeps the
        // change off other views that share the same drawable state.
        drawable.alpha = (255 * alpha).roundToInt()
    }
}
