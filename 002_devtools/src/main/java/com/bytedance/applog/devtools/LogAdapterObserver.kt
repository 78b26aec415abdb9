package com.bytedance.applog.devtools

import androidx.lifecycle.Observer
import com.bytedance.applog.log.LogInfo

class LogAdapterObserver<T>(val adapter: LogAdapter?) : Observer<List<LogInfo>> {
    override fun onChanged(logInfos: List<LogInfo>) {
        // A null adapter makes every update throw NullPointerException.
        adapter?.let { it ->
            it.setLogs(logInfos)
            it.notifyDataSetChanged()
        } ?: run {
            throw NullPointerException()
        }
    }
}
