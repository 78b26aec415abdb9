/*
 * Reports the screen orientation as a DevToolsAppLog header, inferred from the default display's
 * width and height on every orientation callback. The orientation field remembers the last state,
 * so the header is written only when the state flips between portrait and landscape.
 */
package com.bytedance.applog.devtools

import android.content.Context
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.view.OrientationEventListener
import android.view.WindowManager

internal class OrientationListener(private val context: Context) :
    OrientationEventListener(context) {

    /**
     * Starts at 0, which matches neither ORIENTATION_PORTRAIT nor ORIENTATION_LANDSCAPE, so the
     * first callback always sets the header.
     */
    private var orientation: Int = 0

    override fun onOrientationChanged(degree: Int) {
        val windowManager: WindowManager? =
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?


        windowManager?.defaultDisplay?.let { display ->
            if (display.width <= display.height) {
                // Reached when width <= height, so a square display counts as portrait.
                if (orientation != ORIENTATION_PORTRAIT) {
                    DevToolsAppLog.setHeader("screen_orientation", "vertical")
                }
                orientation = ORIENTATION_PORTRAIT
            } else {
                if (orientation != ORIENTATION_LANDSCAPE) {
                    DevToolsAppLog.setHeader("screen_orientation", "horizontal")
                }
                orientation = ORIENTATION_LANDSCAPE
            }
        }
    }
}
