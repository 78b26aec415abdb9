package com.bytedance.applog.devtools

import android.app.Activity
import android.widget.FrameLayout
import java.lang.ref.WeakReference

/**
 * Process-wide holder for the current activity content view and the badge shown in it.
 */
class ContentHost {

    /**
     * Weakly held so a finished activity can still be collected.
     */
    var contentRef: WeakReference<FrameLayout?>? = null
    var dialogHolder: DraggableBadgeView? = null
    var cachedId: Int? = null

    fun findContentView(activity: Activity): FrameLayout? {
        // Any failure reading the window is logged and reported as no content view.
        try {
            return activity.window.decorView.findViewById<FrameLayout?>(android.R.id.content)
        } catch (t: Throwable) {
            t.printStackTrace()
            return null
        }
    }


    companion object {
        /**
         * Synchronized so only one instance is ever created.
         */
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
