/*
 * Callback that receives a badge view once it has been bound.
 */
package com.bytedance.applog.devtools;

import org.jetbrains.annotations.NotNull;

public interface BadgeListener {
    void onBadgeBound(@NotNull DraggableBadgeView draggableBadgeView);
}
