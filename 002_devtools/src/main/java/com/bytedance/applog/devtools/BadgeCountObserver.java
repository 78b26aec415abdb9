/*
 * Keeps a badge in step with an observed event list by setting the badge number to the list's size
 * on each change.
 */
package com.bytedance.applog.devtools;

import androidx.lifecycle.Observer;

import java.util.List;

public final class BadgeCountObserver implements Observer<List<TrackEvent>> {
    public final ContentHost holder;

    public BadgeCountObserver(ContentHost holder) {
        this.holder = holder;
    }

    @Override
    public final void onChanged(List<TrackEvent> list) {
        DraggableBadgeView draggableBadgeView = holder.getBadgeView();
        // The host may have no badge view bound yet, and then the update is skipped.
        if (draggableBadgeView != null) {
            draggableBadgeView.setBadge(list.size());
        }
    }
}
