/*
 * Keeps one floating badge, owned by a lazily created process-wide singleton, inside the content
 * frame of the activity it was last added to. Creating the instance starts a permanent observer on
 * the filtered event list, which keeps the count current. appendFloatingButton must run before
 * setViewListener has a badge to act on, and removeFloatingButton detaches a badge only when it
 * was made for that activity.
 */
package com.bytedance.applog.devtools

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import java.lang.ref.WeakReference

class ContentHost {

    var contentRef: WeakReference<FrameLayout?>? = null
    var badgeView: DraggableBadgeView? = null
    var cachedId: Int? = null

    fun findContentView(activity: Activity): FrameLayout? {
        try {
            return activity.window.decorView.findViewById<FrameLayout?>(android.R.id.content)
        } catch (t: Throwable) {
            t.printStackTrace()
            return null
        }
    }

    init {
        // The badge shows how many events the list holds.
        AppState.provider.getInstance().filteredEvents.observeForever(BadgeCountObserver(this))
    }

    /**
     * Puts the badge into the activity's content view; a badge belongs to the activity it was made
     * for.
     */
    fun appendFloatingButton(activity: Activity) {
        val content = findContentView(activity) ?: return
        // A badge made for another activity is not reused; this activity gets a new one instead.
        val badge = badgeView?.takeIf { it.context == activity } ?: DraggableBadgeView(activity, null)
        (badge.parent as? ViewGroup)?.removeView(badge)
        content.addView(badge, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        // A null event list shows as 0.
        badge.setBadge(AppState.provider.getInstance().filteredEvents.value?.size ?: 0)
        badgeView = badge
        contentRef = WeakReference(content)
    }

    fun removeFloatingButton(activity: Activity) {
        val badge = badgeView ?: return
        if (badge.context == activity) {
            (badge.parent as? ViewGroup)?.removeView(badge)
        }
    }

    fun setViewListener(listener: BadgeListener) {
        badgeView?.viewListener = listener
    }


    companion object {
        @Synchronized
        fun getInstance(): ContentHost {
            if (instance == null) {
                instance = ContentHost()
            }
            return instance!!
        }

        private var instance: ContentHost? = null
    }
}
