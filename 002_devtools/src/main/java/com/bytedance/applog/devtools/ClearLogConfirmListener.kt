/*
 * Empties the shared log list on confirmation, either by deleting the entries or by moving the
 * offset past them.
 */
package com.bytedance.applog.devtools

import android.view.View

object ClearLogConfirmListener : View.OnClickListener {
    override fun onClick(view: View) {
        val instance = LogFilter.providerInstance.getInstance()
        // 1. 清除所有数据
        if (AppLogDevTools.removeLogWhenClear) {
            instance.originLogs.clear()
            instance.offset = 0
        } else {
            // 2. 标记当前位置为清空位置
            instance.offset = instance.originLogs.size
        }
        // Reruns the filters over the logs so the new offset or emptied list takes effect.
        instance.applyFilters()
    }
}
