/*
 * Shared editor-action listener that returns true for every action, so each IME action counts as
 * consumed and default handling does not run.
 */
package com.bytedance.applog.devtools;

import android.view.KeyEvent;
import android.widget.TextView;

public final class SearchEditorListener implements TextView.OnEditorActionListener {
    public static final SearchEditorListener INSTANCE = new SearchEditorListener();

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
        return true;
    }
}
