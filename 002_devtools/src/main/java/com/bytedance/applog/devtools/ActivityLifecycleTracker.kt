/*
 * Ties the devtools UI to whichever activity is in the foreground. Each resume creates and enables
 * an orientation listener and points DevToolsDialog's weak references at the activity and its
 * decor view. When the floating button is enabled, each resume also attaches the button with a
 * listener that opens the main panel. Each pause undoes these steps, so between a pause and the
 * next resume the dialog references are null.
 */
package com.bytedance.applog.devtools

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.widget.FrameLayout
import java.lang.ref.WeakReference

internal class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {
    private var orientationListener: OrientationListener? = null

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        // A fresh listener is made on every resume; the previous one was disabled and dropped in
        // onActivityPaused.
        orientationListener = OrientationListener(activity)
        orientationListener?.let {
            it.enable()
        }

        // Held through WeakReference, so these shared slots do not keep the activity from being
        // garbage collected.
        DevToolsDialog.contextRef = WeakReference(activity)
        DevToolsDialog.rootFrameLayout = WeakReference(activity.window.decorView as FrameLayout)

        if (AppLogDevTools.floatingButtonVisible) {
            ContentHost.getInstance().appendFloatingButton(activity)
            ContentHost.getInstance().setViewListener(ShowDevToolsListener())
        }

    }

    override fun onActivityPaused(activity: Activity) {
        orientationListener?.disable()
        orientationListener = null

        if (AppLogDevTools.floatingButtonVisible) {
            ContentHost.getInstance().removeFloatingButton(activity)
        }

        // The reference object is cleared before it is dropped, so any code still holding that
        // WeakReference sees null as well.
        DevToolsDialog.contextRef?.clear()
        DevToolsDialog.contextRef = null
        DevToolsDialog.rootFrameLayout = null
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
