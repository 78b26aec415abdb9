/*
 * Opens the main devtools panel once the floating badge reports it is bound.
 */
package com.bytedance.applog.devtools

internal class ShowDevToolsListener : BadgeListener {

    override fun onBadgeBound(button: DraggableBadgeView) {
        MainPanelDialog.open()
    }
}
