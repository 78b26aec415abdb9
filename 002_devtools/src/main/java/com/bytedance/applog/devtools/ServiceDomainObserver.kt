/*
 * Starts the listener's instance each time the observed config reports the default SaaS service
 * domain with the domestic region. A missing region counts as domestic.
 */
package com.bytedance.applog.devtools

import androidx.lifecycle.Observer
import org.json.JSONObject

class ServiceDomainObserver(
        private val listener: DevToolsAppLog.AppLogHelper.FromAppIdObserver) : Observer<JSONObject> {
    override fun onChanged(t: JSONObject) {
        val domain = t!!.optString("服务域名配置")
        val region = t!!.optString("AppLog版本地区", "国内")

        if (domain == "SaaS默认" && region == "国内") {
            listener.instance.start()
        }
    }
}
