/*
 * Turns each new list of network records into per-key status texts for a status fragment, matching
 * records to keys by URL path, then pushes the whole status map to the fragment's remote item.
 */
package com.bytedance.applog.devtools

import androidx.lifecycle.Observer
import com.bytedance.applog.devtools.ui.StatusFragment
import java.net.URL

class RequestStatusObserver<T>(
    val fragment: StatusFragment,
    val appIdFilter: String,
    val pathMap: Map<T, String>,
    val statusMap: MutableMap<T, String>
) : Observer<List<NetworkInfo>> {
    /**
     * Only requests whose appId equals appIdFilter count. The first finished request per path
     * decides that path's status.
     */
    override fun onChanged(t: List<NetworkInfo>) {
        // Only finished records (duration above 0) lock a path; a pending record writes the
        // waiting text, but a later finished record for the same path can still overwrite it, so
        // list order matters.
        val checkedPath = mutableListOf<String>()
        t!!.forEach { network ->
            if (network.appId != appIdFilter) {
                return@forEach
            }
            val url = URL(network.url)
            if (checkedPath.contains(url.path)) {
                return@forEach
            }
            // Every key whose path matches is updated, so several keys can share one path.
            pathMap.forEach {
                if (url.path != it.value) {
                    return@forEach
                }
                if (network.durationMs > 0) {
                    statusMap[it.key] = if (
                        network.statusCode in 200..299
                    ) {
                        "正常"
                    } else {
                        val errorMessage = network.errorMessage ?: "未知异常"
                        "E:${network.statusCode}, $errorMessage"
                    }
                    checkedPath.add(url.path)
                } else {
                    statusMap[it.key] = "L:等待请求返回..."
                }
            }
        }

        // 更新状态显示
        fragment.remoteItem.showCompleted(statusMap.mapKeys { it.key.toString() })
    }
}
