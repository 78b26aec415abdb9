/*
 * Forwards every AppLog log record to the shared LogFilter, except records from the devtools' own
 * app id.
 */
package com.bytedance.applog.devtools

import com.bytedance.applog.log.ILogProcessor
import com.bytedance.applog.log.LogInfo

class EventLogProcessor : ILogProcessor {

    override fun onLog(log: LogInfo) {
        val appId = log.appId
        if (appId == ClassPresence.getDevtoolsAppId()) {
            return
        }

        LogFilter.providerInstance.getInstance().addLog(log)
    }
}
