/*
 * Implements VisibilityToggle over a single LinearLayout, hiding it with GONE so that it also
 * gives up its space in the parent.
 */
package com.bytedance.applog.devtools;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Toggles the header layout between gone and visible.
 */
public final class HeaderVisibilityController implements VisibilityToggle {
    public final LinearLayout layout;

    public HeaderVisibilityController(LinearLayout layout) {
        this.layout = layout;
    }

    @Override // com.bytedance.applog.devtools.VisibilityToggle
    public void hide() {
        this.layout.setVisibility(View.GONE);
    }

    @Override // com.bytedance.applog.devtools.VisibilityToggle
    public void show() {
        // Restores the layout, and the parent measures it again.
        this.layout.setVisibility(View.VISIBLE);
    }
}
