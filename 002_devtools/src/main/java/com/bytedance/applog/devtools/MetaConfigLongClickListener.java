/*
 * Long-click handler bound to an EventFragment, which uses that fragment's context for its toast.
 */
package com.bytedance.applog.devtools;

import android.view.View;
import android.widget.Toast;

import com.bytedance.applog.devtools.ui.EventFragment;

public final class MetaConfigLongClickListener implements View.OnLongClickListener {
    public final EventFragment fragment;

    public MetaConfigLongClickListener(EventFragment eventFragment) {
        this.fragment = eventFragment;
    }

    public final boolean onLongClick(View view) {
        // Shows a short toast only.
        Toast.makeText(this.fragment.getContext(), "重新获取元数据配置信息", Toast.LENGTH_SHORT).show();
        // Returning true consumes the long click, so no normal click follows.
        return true;
    }
}
