/*
 * Click handler for one navigation tab. It asks the dialog to select the tab, saves the tab key
 * under nav_btn, and sends the tab's route as an event when a route is set.
 */
package com.bytedance.applog.devtools;

import android.content.SharedPreferences;
import android.view.View;

import java.util.Map;

public final class NavItemClickListener implements View.OnClickListener {
    public final Map.Entry entry;
    public final Map items;
    public final MainPanelDialog navManager;
    public final SharedPreferences.Editor editor;

    public NavItemClickListener(MainPanelDialog mainPanelDialog, Map map, Map.Entry entry, SharedPreferences.Editor editor) {
        this.navManager = mainPanelDialog;
        this.items = map;
        this.entry = entry;
        this.editor = editor;
    }

    @Override
    public final void onClick(View view) {
        navManager.selectTab(items, (String) entry.getKey());
        editor.putString("nav_btn", (String) entry.getKey());
        // apply writes to disk in the background, so the click does not wait on storage.
        editor.apply();
        // The entry's value must be a NavItemHolder, or this cast throws.
        final String route = ((NavItemHolder) entry.getValue()).route;
        if (route != null) {
            DevToolsAppLog.AppLogHelper.sendEvent(route, null);
        }
    }
}
