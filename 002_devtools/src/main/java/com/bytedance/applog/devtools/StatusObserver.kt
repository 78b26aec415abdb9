/*
 * Builds a status summary each time the observed start state changes: the app id, the channel
 * (empty when unset), the state itself and a service environment derived from the configured
 * service host. The map goes to the fragment's initItem, and only the started state also begins
 * observing requests and events.
 */
package com.bytedance.applog.devtools

import androidx.lifecycle.Observer
import com.bytedance.applog.devtools.ui.StatusFragment

class StatusObserver(val fragment: StatusFragment, val appId: String) : Observer<String> {


    override fun onChanged(t: String) {
        val infos = mutableMapOf<String, String>()
        infos["APP ID"] = appId
        infos["渠道"] = AppDebugState.getInstance(appId).channel.value ?: ""
        infos["启动状态"] = t
        val servicePath = AppDebugState.getInstance(appId).config.optString("服务域名配置")
        // The host is matched by substring; a missing config key gives an empty string from
        // optString and falls through to the last branch.
        if (servicePath.contains("klink.volceapplog.com/service/2/")) {
            infos["服务环境"] = "国内SaaS"
        } else if (servicePath.contains("snssdk.com/service/2/")) {
            infos["服务环境"] = "海外SaaS"
        } else {
            infos["服务环境"] = "私有化"
        }
        fragment.initItem.showCompleted(infos)


        if (t == "已启动") {
            fragment.startObserveRequests(appId)
            fragment.startObserveEvents(appId)
        }
    }
}
