/*
 * Watches a list of strings and, once the list contains the given key, writes a fixed local-cache
 * status into the shared status map and shows that map on the fragment's upload item.
 */
package com.bytedance.applog.devtools;

import androidx.lifecycle.Observer;

import com.bytedance.applog.devtools.ui.StatusFragment;

import java.util.List;
import java.util.Map;

public final class CacheStatusObserver implements Observer<List<? extends String>> {
    public final StatusFragment fragment;
    public final String key;
    public final Map status;

    public CacheStatusObserver(StatusFragment fragment, String key, Map map) {
        this.fragment = fragment;
        this.key = key;
        this.status = map;
    }

    @Override
    public final void onChanged(List<? extends String> list) {
        // Nothing happens until the key appears, and later changes rewrite the same entry.
        if (list.contains(key)) {
            status.put("数据本地缓存", "正常");
            fragment.getUploadItem().showCompleted(status);
        }
    }
}
