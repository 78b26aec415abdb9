/*
 * Pushes each new list of log entries into the adapter and redraws it. A null adapter makes every
 * update throw NullPointerException.
 */
package com.bytedance.applog.devtools

import androidx.lifecycle.Observer
import com.bytedance.applog.log.LogInfo

class LogAdapterObserver(val adapter: LogAdapter?) : Observer<List<LogInfo>> {
    override fun onChanged(logInfos: List<LogInfo>) {
        adapter?.let { it ->
            it.logs = logInfos
            it.notifyDataSetChanged()
        } ?: run {
            throw NullPointerException()
        }
    }
}
