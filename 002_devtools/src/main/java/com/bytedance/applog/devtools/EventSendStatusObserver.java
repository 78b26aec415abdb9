/*
 * Watches a list of prefixed keys, writes the send result for one event into the shared status
 * map, and shows that map on the fragment's upload item.
 */
package com.bytedance.applog.devtools;

import androidx.lifecycle.Observer;

import com.bytedance.applog.devtools.ui.StatusFragment;

import java.util.List;
import java.util.Map;

public final class EventSendStatusObserver implements Observer<List<? extends String>> {
    public final StatusFragment fragment;
    public final String key;
    public final Map status;

    public EventSendStatusObserver(StatusFragment fragment, String key, Map map) {
        this.fragment = fragment;
        this.key = key;
        this.status = map;
    }

    @Override
    public final void onChanged(List<? extends String> list) {
        // The key "abc" matches "S:abc" for success or "F:abc" for failure. Success wins when both
        // are present, and when neither is present nothing changes.
        if (list.contains("S:" + key)) {
            status.put("埋点数据发送", "正常");
            fragment.getUploadItem().showCompleted(status);
        } else if (list.contains("F:" + key)) {
            status.put("埋点数据发送", "E:上报失败");
            fragment.getUploadItem().showCompleted(status);
        }
    }
}
