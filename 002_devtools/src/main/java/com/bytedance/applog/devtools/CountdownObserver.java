/*
 * Shows the gap between server_time and local_time in each JSON update as a whole number of
 * seconds.
 */
package com.bytedance.applog.devtools;

import androidx.lifecycle.Observer;

import org.json.JSONObject;

public final class CountdownObserver implements Observer<JSONObject> {
    public final TextInfoView textView;

    public CountdownObserver(TextInfoView textInfoView) {
        this.textView = textInfoView;
    }

    @Override
    public final void onChanged(JSONObject json) {
        int diff = json.optInt("server_time", 0) - json.optInt("local_time", 0);
        // Missing keys count as 0, and a negative gap is clamped: server 100 and local 130 give
        // -30, which is shown as 0.
        if (diff < 0) {
            diff = 0;
        }
        textView.setText(String.valueOf(diff) + "秒");
    }
}
