/*
 * Callback that receives the newly chosen sort order.
 */
package com.bytedance.applog.devtools;

import org.jetbrains.annotations.NotNull;

public interface SortOrderListener {
    void onSortChanged(@NotNull SortOrder order);
}
