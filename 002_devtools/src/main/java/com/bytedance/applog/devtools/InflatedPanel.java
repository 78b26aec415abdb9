/*
 * Base for panels built from a layout resource. The constructor inflates the layout using the
 * activity held by the dialog helper, and subclasses bind the view to the dialog and may override
 * bounds, whether to show, and hide handling.
 */
package com.bytedance.applog.devtools;

import android.app.Activity;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class InflatedPanel {

    public View view;
    public final int layoutId;

    public abstract void bind(@NotNull DevToolsDialog devToolsDialog, @NotNull View view);

    @Nullable
    public Rect getBounds() {
        return null;
    }

    public void onHidden() {
    }

    public boolean shouldShow() {
        return true;
    }

    public InflatedPanel(int layoutId) {
        this.layoutId = layoutId;
        Activity activity;
        WeakReference<Activity> reference = DevToolsDialog.Companion.getHelper().getActivityRef();
        // When there is no activity reference or it has been cleared, view stays null.
        if (reference != null && (activity = reference.get()) != null) {
            // The temporary RelativeLayout only supplies layout params, because attachToRoot is
            // false.
            this.view = LayoutInflater.from(activity).inflate(this.layoutId, new RelativeLayout(activity), false);
        }
    }
}
