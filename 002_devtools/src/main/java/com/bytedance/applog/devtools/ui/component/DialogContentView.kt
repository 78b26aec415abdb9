/*
 * Caps the dialog content's height at a share of the root size reported by DevToolsDialog.helper,
 * minus topLess pixels.
 */
package com.bytedance.applog.devtools.ui.component

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.bytedance.applog.devtools.DevToolsDialog

class DialogContentView(context: Context, attrs: AttributeSet? = null) :
        RelativeLayout(context, attrs) {

    /**
     * Pixels subtracted from the cap; 0 leaves the full share.
     */
    var topLess = 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Limit the height to a share of the root layout, minus the space taken above
        val maxHeight = (DevToolsDialog.helper.getRootHeight() * when {
            DevToolsDialog.helper.getRootWidth()
            > DevToolsDialog.helper.getRootHeight() -> 0.8
            else -> 0.9
        }).toInt() - topLess
        // AT_MOST lets the content be shorter than the cap; the width spec passes through
        // unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST))
    }
}
