/*
 * Holds a navigation item view, its indicator view and a route string, and any of the three may be
 * null. A null route means that a click sends no event.
 */
package com.bytedance.applog.devtools;

import android.view.View;

import com.bytedance.applog.devtools.ui.component.NavItemView;

import org.jetbrains.annotations.Nullable;

public final class NavItemHolder {
    @Nullable
    public final View indicator;
    @Nullable
    public final NavItemView navItem;
    @Nullable
    public final String route;

    public NavItemHolder(@Nullable NavItemView navItemView, @Nullable View view, @Nullable String route) {
        this.navItem = navItemView;
        this.indicator = view;
        this.route = route;
    }
}
