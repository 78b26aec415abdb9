/*
 * Shows a dialog through the shared helper and hands it ClearCacheClickListener. That listener
 * empties the monitor's network collection, posts it to observers and refreshes.
 */
package com.bytedance.applog.devtools

import android.view.View

internal object ClearListClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        DevToolsDialog.helper.showDialog(
            "确认清空列表？", "确认后网络请求将清空",
            "清空", "取消",
            ClearCacheClickListener
        )
    }

    object ClearCacheClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val networkMonitor: NetworkMonitor = NetworkMonitor.getInstance()
            networkMonitor.networks.clear()
            // The same emptied collection is posted, so observers such as the list adapter redraw
            // with no entries.
            networkMonitor.networkList.postValue(networkMonitor.networks)
            networkMonitor.refresh()
        }
    }
}
