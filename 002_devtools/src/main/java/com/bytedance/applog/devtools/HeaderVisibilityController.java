package com.bytedance.applog.devtools;

import android.widget.LinearLayout;

/**
 * Toggles the header layout between gone (8) and visible (0).
 */
public final class HeaderVisibilityController implements VisibilityToggle {
    public final LinearLayout layout;

    public HeaderVisibilityController(LinearLayout layout) {
        this.layout = layout;
    }

    @Override // com.bytedance.applog.devtools.VisibilityToggle
    public void hide() {
        this.layout.setVisibility(8);
    }

    @Override // com.bytedance.applog.devtools.VisibilityToggle
    public void show() {
        this.layout.setVisibility(0);
    }
}
