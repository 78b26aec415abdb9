/*
 * A floating badge the user drags around its parent. On release it slides to 20 px from the left
 * or right edge, depending on which half it is in. A release within 150 ms of the press is
 * reported to viewListener as a tap. SnapAnimator is a main-looper Runnable that reposts itself to
 * move the view toward its target, and a new press cancels it. On configuration changes the view
 * recomputes its bounds and snaps again, reusing a Y saved when landscape was entered.
 */
package com.bytedance.applog.devtools

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

class DraggableBadgeView constructor(
    context: Context, attrs: AttributeSet?
) : FrameLayout(context, attrs) {
    /**
     * These hold the press position in raw screen coordinates and the view's x/y at that moment;
     * each move adds the finger's offset to them.
     */
    var touchStartX = 0.0f
    var touchStartY = 0.0f
    var touchDownTime = 0L
    var viewStartX = 0.0f
    var viewStartY = 0.0f
    /**
     * Y saved on entering landscape and reused by the next non-offset snap; 0 means nothing is
     * saved.
     */
    var savedY = 0.0f
    /**
     * maxX is the rightmost x (parent width minus badge width); maxY is the parent height, so the
     * lowest y is maxY - height.
     */
    var maxX = 0
    var maxY = 0
    var minY = 0
    var isOnLeft = true
    var badgeText: TextView? = null
    var viewListener: BadgeListener? = null
    lateinit var snapAnimator: SnapAnimator

    /**
     * Returns true for every event so the view keeps receiving the MOVE and UP that follow a DOWN.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                viewStartX = x
                viewStartY = y
                touchStartX = event.rawX
                touchStartY = event.rawY
                touchDownTime = System.currentTimeMillis()
                val parent = parent
                if (parent != null) {
                    parent as ViewGroup
                    maxX = parent.width - width
                    maxY = parent.height
                }
                snapAnimator.handler.removeCallbacks(snapAnimator)
            }
            MotionEvent.ACTION_UP -> {
                // A drag drops any saved Y, so the badge snaps from where it was released.
                savedY = 0f
                snapToEdge(isOnLeftHalf(), false)
                val listener = viewListener
                val elapsed = System.currentTimeMillis() - touchDownTime
                // Only the duration decides a tap, so a quick short drag also counts.
                if (elapsed < 150 && listener != null) {
                    listener.onBadgeBound(this)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                x = viewStartX + event.rawX - touchStartX
                var newY = viewStartY + event.rawY - touchStartY
                // x is not clamped here; with status bar 60, parent 1000 and badge 100, y stays
                // within 60..900.
                if (newY < minY.toFloat()) {
                    newY = minY.toFloat()
                }
                if (newY > (maxY - height).toFloat()) {
                    newY = (maxY - height).toFloat()
                }
                y = newY
            }
        }
        return true
    }

    fun snapToEdge(onLeft: Boolean, offsetY: Boolean) {
        // With maxX 960, the target is x = 20 or 940.
        val targetX = if (onLeft) 20f else maxX - 20f
        var targetY = y
        if (!offsetY && savedY != 0f) {
            targetY = savedY
            savedY = 0f
        }
        // The lower bound here is 0, not minY.
        targetY = targetY.coerceAtLeast(0f).coerceAtMost((maxY - height).toFloat())
        snapAnimator.targetX = targetX
        snapAnimator.targetY = targetY
        snapAnimator.startTime = System.currentTimeMillis()
        snapAnimator.handler.post(snapAnimator)
    }

    fun setBadge(count: Int) {
        val badge = badgeText
        if (badge != null) {
            badge.visibility = if (count > 0) View.VISIBLE else View.GONE
            badge.text = count.toString()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val parent = parent
        if (parent != null) {
            val offsetY = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
            if (offsetY) {
                savedY = y
            }
            (parent as ViewGroup).post {
                updateBounds(this)
                snapToEdge(isOnLeft, offsetY)
            }
        }
    }

    fun isOnLeftHalf(): Boolean {
        // maxX / 2 is integer division: with maxX 960 the badge is on the left when x < 480. The
        // result is cached for configuration changes.
        isOnLeft = x < maxX / 2
        return isOnLeft
    }

    init {
        inflate(context, R.layout.entry, this)
        badgeText = findViewById(R.id.badge)
        setBadge(0)
        snapAnimator = SnapAnimator()
        minY = ClassPresence.getStatusBarHeight(context)
        isClickable = true
    }

    companion object {
        fun moveBy(view: DraggableBadgeView, dx: Float, dy: Float) {
            view.x = view.x + dx
            view.y = view.y + dy
        }

        fun updateBounds(badge: DraggableBadgeView) {
            val parent = badge.parent
            if (parent != null) {
                parent as ViewGroup
                badge.maxX = parent.width - badge.width
                badge.maxY = parent.height
            }
        }
    }

    inner class SnapAnimator : Runnable {
        override fun run() {
            if (rootView != null) {
                if (rootView.parent != null) {
                    // Each run covers a share of the remaining distance equal to the elapsed time
                    // over 400 ms, e.g. 0.25 at 100 ms. At 400 ms it lands exactly on the target
                    // and stops reposting.
                    val progress = ((System.currentTimeMillis() - startTime).toFloat() / 400.0f).coerceAtMost(
                        1.0f
                    )
                    moveBy(
                        this.owner,
                        (targetX - this.owner.x) * progress,
                        (targetY - this.owner.y) * progress
                    )
                    if (progress < 1.0f) {
                        handler.post(this)
                    }
                }
            }
        }

        val handler: Handler = Handler(Looper.getMainLooper())
        var targetX = 0.0f
        var targetY = 0.0f
        var startTime = 0L
        val owner: DraggableBadgeView = this@DraggableBadgeView
    }
}
